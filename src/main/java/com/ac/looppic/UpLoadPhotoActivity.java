/*
 * Lets the user pick a gallery image or take a photo, crops it through the system crop activity,
 * saves the crop as heads.png on the SD card and uploads it on a background thread. The integer
 * extra activity_uppic, kept in up_Mark, selects the crop shape for gallery picks, the upload
 * endpoint, and which screen's static image view and field get the result. The upload reply goes
 * as a Message to the handler ha, which reads the JSON "res" path and finishes the activity.
 * onCreate must run first, since it sets up_Mark and u_id.
 */
package com.ac.looppic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ac.homepage.PostJobActivirt;
import com.ac.mine.MerchantsSettledActivity;
import com.ac.mine.ServiceProjectActivity;
import com.ac.mine.SettingMainActivity;
import com.ac.mine.TechnicianApplicationActivity;
import com.ac.util.BitmapUtils;
import com.ac.util.ConnectWeb;
import com.ac.util.OSUtils;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPhotoActivity extends Activity {

	// 拍照头像设置
	private final String TAG = "user";
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set from the gallery image's MediaStore file path or to the camera's temp_photo.jpg; the
	 * upload itself reads heads.png, not this file.
	 */
	private File tempFile;
	/* 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell
	 * picker, camera and crop results apart.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Shown by savePhoto when the crop returns no Intent.
	 */
	public static final String HEAD_IMAGE_INVALID = "无效图片";

	/**
	 * Holds the bitmap from the crop result's "data" extra; heads.png is written from the same
	 * extra through getBitmap.
	 */
	private Bitmap bitmap;

	/**
	 * Prefix for every endpoint below and for the relative image path the server returns in "res",
	 * which the handler appends to it for display.
	 */
	private static final String BASE_URL = "https://app.service.example/site/";

	/**
	 * Marks 1 to 3 all post to uploadImg; mark 4 posts to userAlterPic.
	 */
	private static final String URL_ACTION_PIC = BASE_URL + "userApi/uploadImg";
	private static final String URL_ACTION_PICS = BASE_URL + "userApi/uploadImg";
	private static final String URL_ACTION_PICD = BASE_URL + "userApi/uploadImg";
	private static final String URL_ACTION_PICF = BASE_URL + "userApi/userAlterPic";
	/**
	 * Used by marks 5 and 6; the upload thread appends the stored u_id after "u_id=".
	 */
	private static final String URL_ACTION_PICF5 = BASE_URL + "userApi/uploadImg?u_id=";
	private static final String URL_ACTION_PICF6 = BASE_URL + "userApi/uploadImg?u_id=";

	public static boolean isUpPic = false;

	/**
	 * Caller-chosen mode from the activity_uppic extra; only 1 to 6 are handled, other values
	 * upload nothing and the handler ignores the reply.
	 */
	private int up_Mark;
	/**
	 * Static, so the last uploaded relative path outlives this activity; each successful reply
	 * overwrites it.
	 */
	public static String pic_url = "";

	/**
	 * Read from the userinfo preferences, with "0" when no value is stored.
	 */
	private String s_name, u_id;

	private ProgressDialog pw = null;

	private Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_upload_img);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏和导航栏透明
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		s_name = sp.getString("u_name", "0");
		u_id = sp.getString("u_id", "0");

		Intent intent = this.getIntent();
		// getExtras() is dereferenced directly, so callers must start this activity with the
		// activity_uppic extra set.
		up_Mark = intent.getExtras().getInt("activity_uppic");

	}

	/**
	 * Created on the main thread, so handleMessage runs there and the upload thread can hand over
	 * its reply for UI work.
	 */
	@SuppressLint("HandlerLeak")
	private Handler ha = new Handler() {
		@SuppressLint("ShowToast")
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {   //自定义上传头像返回值

			// msg.obj is the raw reply string; null shows the failure toast, while a JSONException
			// is only printed and leaves the activity open.
			switch (up_Mark) {
			case 1:
				
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						// The reply is expected as {"res": path}; concatenating "" makes the value
						// a plain String.
						pic_url = jo.getString("res") + "";
						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								MerchantsSettledActivity.iv_merchants_head);
						// Mark 1 stores the bare path, while marks 2 and 3 store BASE_URL plus the
						// path.
						MerchantsSettledActivity.pic_head = pic_url;
						finish();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						pic_url = jo.getString("res") + "";

						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								TechnicianApplicationActivity.iv_technician_head);
						TechnicianApplicationActivity.pic_head = BASE_URL + pic_url;
						finish();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						pic_url = jo.getString("res") + "";

						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								ServiceProjectActivity.iv_project_head);
						ServiceProjectActivity.pic_head = BASE_URL + pic_url;
						finish();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Mark 4 is the user's own head picture: it is persisted, shown, and then reported to
			// the server.
			case 4:
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						pic_url = jo.getString("res") + "";

						SharedPreferences myshared = UpLoadPhotoActivity.this.getSharedPreferences("userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = myshared.edit();
						// Stored as the full URL, so readers of u_pic get an absolute address.
						editor.putString("u_pic", BASE_URL + pic_url);
						editor.commit();

						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								SettingMainActivity.civ_mine_head);

						SettingMainActivity.instance.head_pic = BASE_URL + pic_url;
						finish();
						// finish() only schedules teardown, so this thread still runs; it sends
						// u_id with the bare relative pic_url, not the full URL written to
						// preferences.
						new Thread(new Runnable() {

							@Override
							public void run() {
								String URL_ACTION_SAVE_PIC = BASE_URL + "userApi/saveAlterPic";
								ConnectWeb.sendPost(URL_ACTION_SAVE_PIC, new String[] { "u_id", "u_pic" },
										new String[] { u_id, pic_url });
							}
						}).start();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Marks 5 and 6 each fill one of two image slots on PostJobActivirt and store nothing
			// beyond pic_url.
			case 5:
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						pic_url = jo.getString("res") + "";

						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								PostJobActivirt.instance.iv_project_head1);
						finish();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					if (null != msg.obj) {
						JSONObject jo = new JSONObject(msg.obj.toString());
						pic_url = jo.getString("res") + "";

						ImageLoader.getInstance().displayImage(BASE_URL + pic_url,
								PostJobActivirt.instance.iv_project_head2);
						finish();
					} else {
						Toast.makeText(UpLoadPhotoActivity.this, "图片上传失败！", 300).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void cancel(View v) {
		finish();
	}

	/**
	 * Lets any app that can pick an image answer; the result returns with PHOTO_REQUEST_GALLERY.
	 */
	public void gallery(View v) {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	/**
	 * With storage mounted, the camera writes to temp_photo.jpg at the storage root; without it no
	 * output file is set and the camera branch of onActivityResult only shows a toast.
	 */
	public void camera(View v) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

	}

	// 设置图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 仅在结果码为成功时处理

		// Cancelled picks, captures and crops are ignored here and leave the activity open.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_GALLERY) {// 访问相册
			
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					if (uri == null) {
						return;
					}
					String[] proj = { MediaStore.Images.Media.DATA };
					// The query only looks up the file path; a null cursor or a missing DATA
					// column gives index -1 and goes straight to cropping by Uri.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					// 没有文件路径的图片（图库不认识或无路径列）只按 uri 裁剪
					int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
						String img_path = actualimagecursor.getString(actual_image_column_index);
						if (img_path != null) {
							tempFile = new File(img_path);
						}
					}
					// Example: a gallery pick with mark 1 crops to 4:3 at 400x200, and with mark 4
					// to 1:1 at 250x250; camera shots always use the square crop.
					if (up_Mark == 1 || up_Mark == 2 || up_Mark == 3 || up_Mark == 5 || up_Mark == 6) {
						crops(uri);
					} else {
						crop(uri);
					}
				}
			} else if (requestCode == PHOTO_REQUEST_CAMERA) {// 拍照
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(UpLoadPhotoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				// 从剪切图片返回的数据
				try {
					// The crop was started with return-data true, so the cropped bitmap comes back
					// inline in the "data" extra rather than as a file.
					if (data != null) {
						bitmap = data.getParcelableExtra("data");
					}
					// Writes the crop to heads.png; the upload thread starts whether or not this
					// save succeeded.
					savePhoto(data, OSUtils.getSdCardDirectory() + File.separator + "heads.png");
					// Network work runs off the main thread; the reply comes back through ha.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String data_content = "";
							// Example: mark 5 with u_id "42" uploads to uploadImg with u_id=42
							// appended; a mark outside 1 to 6 leaves data_content as "".
							switch (up_Mark) {
							case 1:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PIC);
								break;
							case 2:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PICS);
								break;
							case 3:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PICD);
								break;
							case 4:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PICF);
								break;
							case 5:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PICF5 + u_id);
								break;
							case 6:
								data_content = UploadUtil.uploadFile(new File(OSUtils.getSdCardDirectory() + File.separator + "heads.png"), URL_ACTION_PICF6 + u_id);
								break;
							}
							// Only obj is set; the handler switches on up_Mark, not on msg.what.
							Message ms = new Message();
							ms.obj = data_content;
							ha.sendMessage(ms);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 保存图片
	 *
	 * @param data
	 */
	public boolean savePhoto(Intent data, String filePath) {
		// Returns false and shows HEAD_IMAGE_INVALID when data is null; otherwise returns what
		// BitmapUtils.saveFile reports.
		boolean saveFile = false;
		if (data != null) {
			saveFile = BitmapUtils.saveFile(this.getBitmap(data), filePath);
		} else {
			showToast(HEAD_IMAGE_INVALID);
		}
		return saveFile;
	}

	/**
	 * 从Intent中获取Bitmap对象
	 *
	 * @param data
	 * @return
	 */
	public Bitmap getBitmap(Intent data) {
		// Returns null for a null Intent or for one with no "data" extra.
		if (data == null) {
			return null;
		} else {
			return data.getParcelableExtra("data");
		}
	}

	public void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	// 裁剪为1:1图片
	private void crop(Uri uri) {
		// Asks the system crop activity for a square 250 by 250 JPEG returned inline; the reply
		// arrives as PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 裁剪相册图片
	private void crops(Uri uri) {
		// Same request as crop, but with a 4:3 selection frame and a 400 by 200 output size.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
	 * counts as absent.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
