/*
 * Tests the head-photo picker: a gallery or camera pick leads to a crop request, and a cropped
 * bitmap is uploaded, stored as the user's u_pic and shown in the mine tab's head view. Results
 * are fed back with receiveResult on the intents the activity started, so no gallery, camera or
 * cropper app runs. Media is registered for the MediaStore authority in the tests that need that
 * provider.
 */
package com.ac.looppic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
		// Registering Media under MediaStore.AUTHORITY lets the activity query media URIs such as
		// the one picked below.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		String phone = newLoggedInUser();
		Activity mine = mineTab();
		click(mine, R.id.civ_mine_head);
		Intent intent = next(mine);
		// Tapping the head starts the picker with activity_uppic 4; the later tests start it with
		// that extra directly.
		assertEquals(4, intent.getIntExtra("activity_uppic", 0));
		UpLoadPhotoActivity photo = start(UpLoadPhotoActivity.class, intent);

		// withText finds the dialog option labelled gallery, and performClick returns true only if
		// a listener handled the click.
		assertTrue(withText(photo.getWindow().getDecorView(), "相册").performClick());
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// The gallery result carries only a content URI; the activity answers by starting a crop
		// of that same URI with aspectX 1.
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		// An 8x8 bitmap fills the crop's data extra; its pixels don't matter, only that an upload
		// follows.
		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload finishes asynchronously, after which the store's u_pic changes from empty to
		// the uploaded URL.
		waitUntil(() -> !store().user(phone).get("u_pic").isEmpty());
		assertTrue(photo.isFinishing());
		String pic = store().user(phone).get("u_pic");
		assertTrue(pic, pic.startsWith("https://app.service.example/site/upload/"));
		assertEquals(pic, prefs("userinfo").getString("u_pic", null));
		ImageView head = (ImageView) mine.findViewById(R.id.civ_mine_head);
		// The head counts as updated only when its bitmap is the one Universal Image Loader cached
		// for that URL, not an earlier drawable.
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(pic, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
	}

	@Test
	public void aGalleryPictureThatTheMediaStoreDoesNotKnowIsCroppedToo() {
		UpLoadPhotoActivity photo = start(UpLoadPhotoActivity.class, new Intent().putExtra("activity_uppic", 4));
		assertTrue(withText(photo.getWindow().getDecorView(), "相册").performClick());
		// A URI from another authority, with no provider set up for it, still goes to the crop
		// unchanged.
		Uri picked = Uri.parse("content://com.example.cloud/photos/1");
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(photo).getNextStartedActivity().getData());
	}

	@Test
	public void theCameraPhotoIsCroppedAndCancelCloses() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Storage is marked mounted for the camera path, whose crop input is the file
		// temp_photo.jpg.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpLoadPhotoActivity photo = start(UpLoadPhotoActivity.class, new Intent().putExtra("activity_uppic", 4));
		assertTrue(withText(photo.getWindow().getDecorView(), "拍照").performClick());
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result comes with no data intent, and the activity crops its own temporary
		// file instead.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("temp_photo.jpg", crop.getData().getLastPathSegment());

		// Choosing cancel in the dialog finishes the activity.
		assertTrue(withText(photo.getWindow().getDecorView(), "取消").performClick());
		assertTrue(photo.isFinishing());
	}
}
