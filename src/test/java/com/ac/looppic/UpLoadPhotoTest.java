package com.ac.looppic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ac.AppTest;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class UpLoadPhotoTest extends AppTest {

	@Test
	public void aCroppedGalleryPictureBecomesTheHeadPhoto() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		String phone = newUser();
		login(phone, PASSWORD);
		Activity mine = mineTab();
		click(mine, R.id.civ_mine_head);
		Intent intent = next(mine);
		assertEquals(4, intent.getIntExtra("activity_uppic", 0));
		UpLoadPhotoActivity photo = start(UpLoadPhotoActivity.class, intent);

		assertTrue(button(photo, "相册").performClick());
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/1");
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitUntil(() -> !store().user(phone).get("u_pic").isEmpty());
		assertTrue(photo.isFinishing());
		String pic = store().user(phone).get("u_pic");
		assertTrue(pic, pic.startsWith("http://app.service.example/site/upload/"));
		assertEquals(pic, prefs("userinfo").getString("u_pic", null));
		ImageView head = (ImageView) mine.findViewById(R.id.civ_mine_head);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(pic, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
	}

	@Test
	public void theCameraPhotoIsCroppedAndCancelCloses() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpLoadPhotoActivity photo = start(UpLoadPhotoActivity.class, new Intent().putExtra("activity_uppic", 4));
		assertTrue(button(photo, "拍照").performClick());
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("temp_photo.jpg", crop.getData().getLastPathSegment());

		assertTrue(button(photo, "取消").performClick());
		assertTrue(photo.isFinishing());
	}

	/** The device's media store: a picked picture's file, and the scan of a camera file. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/1.jpg" });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Button button(Activity activity, String text) {
		return button(activity.getWindow().getDecorView(), text);
	}

	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
