/*
 * Lets a technician publish one service project and shows the project already on file. On create,
 * the user id is read from preferences and a background thread asks the server for the existing
 * project. The reply reaches the main-thread handler as message 16: it fills the form, makes every
 * field non-focusable, and clears isCheck so that photo picking and submitting stop working.
 * Submitting checks all fields plus the static pic_head, posts them from another thread, and the
 * reply comes back as message 15. Every handler message first closes the progress dialog that the
 * worker thread's caller opened.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ServiceProjectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private EditText et_project_name;
	private EditText et_project_fanwei;
	private EditText et_project_money;
	private EditText et_project_min;
	private EditText et_project_buwei;
	private EditText et_project_tiaoli;
	private EditText et_projetc_texiao;
	/**
	 * Static, so the view and photo path outlive this instance; pic_head must be non-empty before
	 * a submit is accepted, and this class only reads it.
	 */
	public static ImageView iv_project_head;
	public static String pic_head = "";
	private TextView tv_project_submit;
	/**
	 * Starts true so the form is usable. The handler sets it false once a published project has
	 * loaded, and both the photo click and the submit click are then ignored.
	 */
	public boolean isCheck = true;
	public static ServiceProjectActivity instance = null;
	private EditText et_projetc_jieshao;
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_project);
		instance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Used only when the loaded project picture is shown. An empty URI or a failed load both
		// show drawable a, and the old image is cleared before loading.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		SharedPreferences preferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored. It must be set before findView runs, because
		// findView starts the fetch that sends u_id.
		u_id = preferences.getString("u_id", "0");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		et_project_name = (EditText) findViewById(R.id.et_project_name);
		et_project_fanwei = (EditText) findViewById(R.id.et_project_fanwei);
		et_project_money = (EditText) findViewById(R.id.et_project_money);
		et_project_min = (EditText) findViewById(R.id.et_project_min);
		et_project_buwei = (EditText) findViewById(R.id.et_project_buwei);
		et_project_tiaoli = (EditText) findViewById(R.id.et_project_tiaoli);
		et_projetc_texiao = (EditText) findViewById(R.id.et_projetc_texiao);
		iv_project_head = (ImageView) findViewById(R.id.iv_project_head);
		tv_project_submit = (TextView) findViewById(R.id.tv_project_submit);
		et_projetc_jieshao = (EditText) findViewById(R.id.et_projetc_jieshao);
		// Starts the network fetch as soon as views exist, so the handler can fill them. Listeners
		// are attached after this, but the reply is handled later on the main thread.
		getServiceProject();
	}

	private void getServiceProject() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "https://api.example/zuliao/technicianApi/getServiceJS";
				String[] params = { "u_id" };
				String[] values = { u_id };
				// Blocking post, kept off the main thread. Its raw reply string travels in
				// message.obj to the handler.
				String res = ConnectWeb.sendPost(path, params, values);
				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void fillData() {
		tv_top_middle.setText("服务项目发布");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		iv_project_head.setOnClickListener(this);
		tv_project_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.iv_project_head:
			if (isCheck) {
				Intent intent = new Intent();
				intent = new Intent(ServiceProjectActivity.this,
						UpLoadPhotoActivity.class);
				// Extra value 3 tells the photo screen which caller it serves.
				intent.putExtra("activity_uppic", 3);
				startActivity(intent);
			}
			break;
		case R.id.tv_project_submit:
			if (isCheck) {
				project_name = et_project_name.getText().toString();
				project_fanwei = et_project_fanwei.getText().toString();
				project_money = et_project_money.getText().toString();
				project_min = et_project_min.getText().toString();
				project_buwei = et_project_buwei.getText().toString();
				project_tiaoli = et_project_tiaoli.getText().toString();
				projetc_texiao = et_projetc_texiao.getText().toString();
				// Every text field and pic_head must be non-empty, or only a toast is shown and
				// nothing is sent. Whitespace-only input passes this check.
				if (pic_head.equals("") || project_name.equals("")
						|| project_fanwei.equals("") || project_money.equals("")
						|| et_projetc_jieshao.getText().toString().equals("")
						|| project_min.equals("") || project_buwei.equals("")
						|| project_tiaoli.equals("") || projetc_texiao.equals("")) {
					ToastUtils.Short(ServiceProjectActivity.this, "请完善相关信息");
				} else {
					wating.startProgressDialog(this);
					new Thread(new Runnable() {

						@Override
						public void run() {
							String path = "https://api.example/zuliao/technicianApi/techPublishProject";
							String[] params = { "u_id", "s_j_name", "s_j_scope",
									"s_j_serviceTime", "s_j_buwei",
									"s_j_tiaoli", "s_j_action", "s_j_pic",
									"s_j_info" };
							// Money and minutes are joined into one s_j_serviceTime value, e.g.
							// "100" and "60" become "100/60". The handler's load path splits it
							// back on "/".
							String[] values = { u_id, project_name,
									project_fanwei,
									project_money + "/" + project_min,
									project_buwei, project_tiaoli,
									projetc_texiao, pic_head,
									et_projetc_jieshao.getText().toString() };
							String res = ConnectWeb
									.sendPost(path, params, values);
							Message message = Message.obtain();
							message.obj = res;
							message.what = 15;
							handler.sendMessage(message);
						}
					}).start();
				}
			}
			break;
		default:
			break;
		}
	}

	Wating wating = new Wating();
	/**
	 * CODE_FAILURE and CODE_NO_NET are codes the handler compares against msg.what. The project_*
	 * fields carry the form values from onClick into the worker thread.
	 */
	private static final int CODE_NO_NET = 0;
	String project_name;
	String project_fanwei;
	String project_money;
	String project_min;
	String project_buwei;
	String project_tiaoli;
	String projetc_texiao;
	private static final int CODE_FAILURE = 10;
	public static String u_id;// 用户id
	/**
	 * Holds the existing project as parsed from the server reply in message 16. Only some of these
	 * values are written back into the form.
	 */
	String s_j_id;
	String s_j_scope;
	String s_j_pic;
	String s_j_tiaoli;
	String s_j_time;
	String s_j_action;
	String s_j_state;
	String s_j_name;
	String s_j_serviceTime;
	String s_j_info;// 项目介绍
	String s_j_buwei;
	String s_u_id;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created on the main thread, so it runs there and may touch views. Messages come from the
	 * worker threads above.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs for every message, including unknown codes, so the dialog opened before each
			// request is always closed.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				// 网络访问失败
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 15:
				JSONObject jo = null;
				try {
					jo = new JSONObject(msg.obj.toString());
					// Compares the string form of "res". 3000 and 3002 give the same retry toast,
					// and 3001 reports a project already published or under review. Any other
					// value counts as success and closes the screen.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(
								getApplicationContext(),
								"发布失败，请重新提交", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(),
								"已发布或者发布的项目正在审核中", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(
								getApplicationContext(),
								"发布失败，请重新提交", 300).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"发布成功", 300).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 16:
				JSONObject jo1 = null;
				try {
					jo1 = new JSONObject(msg.obj.toString());
					// A literal "null" string means no project exists. The form then stays empty
					// and editable, and isCheck stays true.
					if (!jo1.getString("res").equals("null")) {
						JSONObject jo2 = jo1.getJSONObject("res");
						s_j_scope = jo2.getString("s_j_scope");
						s_j_pic = jo2.getString("s_j_pic");
						s_j_id = jo2.getString("s_j_id");
						s_j_tiaoli = jo2.getString("s_j_tiaoli");
						s_j_time = jo2.getString("s_j_time");
						s_j_action = jo2.getString("s_j_action");
						s_j_state = jo2.getString("s_j_state");
						s_j_name = jo2.getString("s_j_name");
						s_j_serviceTime = jo2.getString("s_j_serviceTime");
						s_j_info = jo2.getString("s_j_info");
						s_j_buwei = jo2.getString("s_j_buwei");
						s_u_id = jo2.getString("s_u_id");
						et_project_name.setText(s_j_name);
						et_project_name.setFocusable(false);
						et_project_name.setFocusableInTouchMode(false);
						et_project_fanwei.setText(s_j_scope);
						et_project_fanwei.setFocusable(false);
						et_project_fanwei.setFocusableInTouchMode(false);
						// Reverses the "/" join done on submit. A value without "/" makes sc[1]
						// throw, and the catch below then shows the toast instead of finishing the
						// fill.
						String[] sc = s_j_serviceTime.split("/");
						et_project_money.setText(sc[0]);
						et_project_min.setText(sc[1]);
						et_project_money.setFocusable(false);
						et_project_money.setFocusableInTouchMode(false);
						et_project_min.setFocusable(false);
						et_project_min.setFocusableInTouchMode(false);
						et_project_buwei.setText(s_j_buwei);
						et_project_buwei.setFocusable(false);
						et_project_buwei.setFocusableInTouchMode(false);
						et_project_tiaoli.setText(s_j_tiaoli);
						et_project_tiaoli.setFocusable(false);
						et_project_tiaoli.setFocusableInTouchMode(false);
						et_projetc_texiao.setText(s_j_action);
						et_projetc_texiao.setFocusable(false);
						et_projetc_texiao.setFocusableInTouchMode(false);
						et_projetc_jieshao.setText(s_j_info);
						et_projetc_jieshao.setFocusable(false);
						et_projetc_jieshao.setFocusableInTouchMode(false);
						imageLoader.displayImage(s_j_pic, iv_project_head,
								options);
						// States 0, 1 and 2 relabel the submit button as reviewing, approved or
						// rejected. Any other state keeps the original label, but isCheck is still
						// cleared.
						if (s_j_state.equals("0")){
							tv_project_submit.setText("审核中");
						}else if(s_j_state.equals("1")){
							tv_project_submit.setText("审核通过");
						}else if (s_j_state.equals("2")){
							tv_project_submit.setText("审核失败");
						}
						isCheck = false;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"网络拥堵,请稍后再试", 300).show();
				}
				break;
			default:
				break;
			}

		}

	};

}
