/*
 * Collects a written review, a star rating and the cb_comment_niming choice for an order, then
 * posts them to one of two server endpoints chosen by the "where" extra. onCreate reads the order
 * identifiers, display name and picture from the launching Intent. It then runs findView, fillData
 * and setLisenter in that order, because the last two use views bound by findView. Clicking
 * tv_top_right copies the inputs into fields that CommentData's worker thread reads, and that
 * thread hands the raw response to handler on the UI thread. mTextWatcher and calculateLength cap
 * the text at MAX_COUNT weighted units and keep tv_comment_num showing how many are left.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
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

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private String p_j_id,orderno,p_u_id;
	/**
	 * p_a_show, p_a_score and p_a_content are filled in onClick just before CommentData reads them
	 * on a background thread.
	 */
	String p_u_name,p_pic,p_a_content,p_a_show,p_a_score,where;

	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private int screenWidth;
	/**
	 * The progress dialog is started in CommentData and closed by handler as soon as any message
	 * arrives.
	 */
	Wating wating = new Wating();
	/**
	 * 组件
	 */
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private TextView tv_top_right;
	private EditText et_comment_info;
	private TextView tv_comment_num;
	private ImageView iv_comment_left;
	private CheckBox cb_comment_niming;
	private TextView tv_comment_name;
	private RatingBar rb_comment_star;

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * The limit is in calculateLength units, so 100 allows up to 200 characters with codes 1 to
	 * 126, or 100 other characters.
	 */
	private static final int MAX_COUNT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The same drawable is shown for an empty URI and for a failed load. Images are cached in
		// memory and on disc, scaled exactly, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.a)
		.showImageOnFail(R.drawable.a)
		.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// where selects the endpoint in CommentData. p_j_id, orderno and p_u_id go into the
		// request body, while p_u_name and p_pic only fill the header display.
		Intent intent=getIntent();
		p_j_id=intent.getStringExtra("p_j_id");
		orderno=intent.getStringExtra("orderno");
		p_u_id=intent.getStringExtra("p_u_id");
		p_u_name=intent.getStringExtra("p_u_name");
		p_pic=intent.getStringExtra("p_pic");
		where=intent.getStringExtra("where");
		
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);

		et_comment_info = (EditText) findViewById(R.id.et_comment_info);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		et_comment_info.addTextChangedListener(mTextWatcher);
		// Places the cursor after any existing text so typing appends.
		et_comment_info.setSelection(et_comment_info.length());
		
		iv_comment_left = (ImageView) findViewById(R.id.iv_comment_left);
		cb_comment_niming = (CheckBox) findViewById(R.id.cb_comment_niming);
		
		tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);
		rb_comment_star = (RatingBar) findViewById(R.id.rb_comment_star);

		// Shows the starting remaining count, which is 100 for an empty field.
		setLeftCount();
	}

	private void fillData() {
		tv_top_middle.setText("评价");
		tv_top_right.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams param4 = iv_comment_left.getLayoutParams();
		// The picture box is sized from the screen width, so a 1080 px screen gives 360 by 270.
		param4.width = screenWidth / 3;
		param4.height = screenWidth / 4;
		iv_comment_left.setLayoutParams(param4);
		
		tv_comment_name.setText(p_u_name);
		imageLoader.displayImage(p_pic, iv_comment_left, options);

	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			this.finish();
			break;
		case R.id.tv_top_right:
			// Only exactly empty text blocks submission; text made only of spaces passes this
			// check.
			if (et_comment_info.getText().toString().equals("")) {
				ToastUtils.Short(this, "请完善相关信息");
			} else {
				// p_a_show is sent as 1 when cb_comment_niming is checked and as 2 otherwise.
				if(cb_comment_niming.isChecked()){
					p_a_show="1";
				}else{
					p_a_show="2";
				}
				// Fractional ratings are rounded to the nearest whole star, with halves going up,
				// so 3.5 sends "4" and 2.4 sends "2".
				p_a_score=String.valueOf(Math.round(rb_comment_star.getRating()));
				p_a_content=et_comment_info.getText().toString();
				CommentData();
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 主线程（UI线程）
	 * 对于显示控件的界面更新只是由UI线程负责
	 * 所以如果存在在子线程中更新UI的情况，必须借助Handler
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The dialog closes before the message is examined, so it ends on every outcome.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
				break;
			case 15:
				try {
					// A body that is not JSON, lacks a string res, or is null throws inside this
					// try and shows the congestion toast. Codes 3000, 3001 and 3004 show an error
					// and keep the screen open; any other res counts as success and closes the
					// activity.
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(getApplicationContext(), "系统异常", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(getApplicationContext(), "评价失败", 300).show();
					}else if(jo.getString("res").equals("3004")){
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", 300).show();
					}else{
						Toast.makeText(getApplicationContext(), "评价成功", 300).show();
						CommentActivity.this.finish();
					}
					
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}

				break;
			}
		}
	};

	private void CommentData(){
		// Only "1" and "2" send anything; for any other value no dialog appears and nothing is
		// posted.
		if(where.equals("1")){
			wating.startProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The six values are paired by position with the six keys. Whatever sendPost
					// returns is passed to handler with what set to 15.
					String res = ConnectWeb
							.sendPost(
									"https://app.backend.example/zuliao/technicianApi/userAppraiseTechnician",
									new String[] { "p_u_id","p_a_content","p_a_show","p_j_id","p_a_score","orderno" },
									new String[] { p_u_id,p_a_content,p_a_show,p_j_id,p_a_score,orderno});
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
				}
			}).start();
		}else if(where.equals("2")){
			wating.startProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This branch works like the first except for the endpoint and that p_j_id is
					// sent under the key s_t_id.
					String res = ConnectWeb
							.sendPost(
									"https://app.backend.example/zuliao/shopsApi/userAppraiseShopCombo",
									new String[] { "p_u_id","p_a_content","p_a_show","s_t_id","p_a_score","orderno" },
									new String[] { p_u_id,p_a_content,p_a_show,p_j_id,p_a_score,orderno});
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
				}
			}).start();
		}
		
		
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		public void afterTextChanged(Editable s) {
			// The selection is saved before trimming so that deletions happen at the edit point.
			editStart = et_comment_info.getSelectionStart();
			editEnd = et_comment_info.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			et_comment_info.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > MAX_COUNT) {
				// With a collapsed cursor, each pass removes the character just before it and
				// steps back, so the excess is cut from the end of what was just typed or pasted.
				// For example, pasting 10 Chinese characters into text already at 95 units removes
				// the last 5.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}

			// Puts the cursor back where trimming stopped.
			et_comment_info.setSelection(editStart);

			// 恢复监听器
			et_comment_info.addTextChangedListener(mTextWatcher);
			// The counter is refreshed after the listener is reattached, so it reflects the
			// trimmed text.
			setLeftCount();
		}
	};

	/**
	 * 计算分享内容的长度
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count half and all others count one, and the sum is
		// rounded half up. For example, "abc" totals 1.5 and returns 2, and "评价a" totals 2.5 and
		// returns 3.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新剩余输入字数的显示
	 */
	private void setLeftCount() {
		// For example, 150 ASCII letters count 75 units, so the counter shows 25.
		tv_comment_num.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}

	/**
	 * 获取用户输入的分享内容字数
	 */
	private long getInputCount() {
		return calculateLength(et_comment_info.getText().toString());
	}

}
