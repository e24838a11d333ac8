/*
 * Edits a job-seeker profile form and posts it to the server. Tapping a row sets biaoji to that
 * row's number and fills the shared arrayList with that row's options through setDate. It then
 * opens the single-choice popup, whose callback switches on biaoji to write the chosen text into
 * the row's TextView and store its code. Region rows and the birth date use their own pickers.
 * Each onResume reloads job-intention names and ids on a background thread. Save checks the
 * required fields, posts every value from a worker thread and hands the reply to the handler,
 * which shows the outcome.
 */
package com.ac.homepage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.sanjiPop.DateSanji;
import com.ac.sanjiPop.ReturnPopCheckImterface;
import com.ac.sanjiPop.SanjiPop;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePersonalActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back; // 返回键
	private TextView tv_top_middle; // 标题
	private TextView tv_top_right; // 保存
	private RelativeLayout one; // 姓名
	private RelativeLayout two; // 性别
	private RelativeLayout three; // 出生日期
	private RelativeLayout four; // 联系电话
	private RelativeLayout five; // 求职状态
	private RelativeLayout six; // 工作年限
	private RelativeLayout seven; // 居住地
	private RelativeLayout eight; // 证件类型
	private RelativeLayout oneone; // 薪资类型
	private RelativeLayout onetwo; // 当前薪资
	private RelativeLayout onethree; // 户籍地
	private RelativeLayout onefour; // 婚姻状况
	private RelativeLayout rela_onefour_qiuzhi; // 求职意向
	private EditText ed_one; // 姓名输入
	private EditText ed_four; // 联系电话输入
	private EditText ed_nine; // 证件号码
	private EditText ed_ten; // 邮箱
	private TextView tv_two; // 性别输入
	private TextView tv_three; // 出生日期输入
	private TextView tv_five; // 求职状态输入
	private TextView tv_six; // 工作年限输入
	private TextView tv_seven; // 居住地输入
	private TextView tv_eight; // 证件类型输入
	private TextView tv_oneone; // 薪资类型输入
	private TextView tv_onetwo; // 当前薪资输入
	private TextView tv_onethree; // 户籍地输入
	private TextView tv_onefour; // 婚姻状况输入
	private TextView tv_onefour_qiuzhi; // 求职意向输入

	private ChangPersonalPop changPersonalPop; // 性别等状态pop
	private SanjiPop sanji; // 三级lianl pop
	private DateSanji datesanji; // 时间选择

	/**
	 * Number of the row whose popup is open. The popup callbacks read it to route the choice, so
	 * onClick sets it before each showPopupWindow.
	 */
	private int biaoji; // 记录是哪项的标记

	/**
	 * Options for the single-choice popup. The picked index plus one becomes the stored code; for
	 * example, picking 女 at index 1 stores xb = 2.
	 */
	private String[] xingbie = { "男", "女" };
	private String[] qiuzhi = { "离职-随时到岗职", "在职-暂不考虑", "在职-考虑机会", "在职-月内到岗 " };
	private String[] gongzuonianxian = { "1-3", "3-5" };
	private String[] zhengjianleixing = { "身份证", "军官证" };
	private String[] xinzileixing = { "月薪", "年薪" };
	private String[] muqianxinzi = { "0-3000", "3000-6000", "6000-10000", "1w以上 " };
	private String[] hunyin = { "未婚", "已婚" };
	/**
	 * Parallel arrays filled by getQiuZhiData: qiuzhi_name[i] is the label shown and qiuzhi_id[i]
	 * is the id sent on save. Both stay null until the first load completes.
	 */
	private String[] qiuzhi_name = null;
	private String[] qiuzhi_id = null;

	/**
	 * This one list instance is handed to ChangPersonalPop once and refilled in place by setDate
	 * before every show.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();

	/**
	 * -1 means not chosen yet; Save refuses to submit while xb, qzzt or jy is still -1.
	 */
	private int xb = -1; // 性别
	private int qzzt = -1; // 求职状态
	private int jy = -1; // 几年经验

	/**
	 * Only qiuzhinum is initialised to -1. The other four default to 0, so an untouched picker is
	 * posted as "0", while qiuzhinum of -1 is posted as an empty intention id.
	 */
	private int xzlx, zjlx, dqxz, hy, qiuzhinum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepersonal);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Falls back to "0" when no user id was stored; this value is posted as i_u_id.
		u_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("u_id", "0");
		// findView must run first, because fillData and setlisenter use the views it looks up.
		findView();
		fillData();
		setlisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		one = (RelativeLayout) findViewById(R.id.rela_one);
		two = (RelativeLayout) findViewById(R.id.rela_two);
		three = (RelativeLayout) findViewById(R.id.rela_three);
		four = (RelativeLayout) findViewById(R.id.rela_four);
		five = (RelativeLayout) findViewById(R.id.rela_five);
		six = (RelativeLayout) findViewById(R.id.rela_six);
		seven = (RelativeLayout) findViewById(R.id.rela_seven);
		eight = (RelativeLayout) findViewById(R.id.rela_eight);
		oneone = (RelativeLayout) findViewById(R.id.rela_oneone);
		onetwo = (RelativeLayout) findViewById(R.id.rela_onetwo);
		onethree = (RelativeLayout) findViewById(R.id.rela_onethree);
		onefour = (RelativeLayout) findViewById(R.id.rela_onefour);
		rela_onefour_qiuzhi = (RelativeLayout) findViewById(R.id.rela_onefour_qiuzhi);
		ed_one = (EditText) findViewById(R.id.edie_one);
		ed_four = (EditText) findViewById(R.id.edie_four);
		ed_nine = (EditText) findViewById(R.id.edie_nine);
		ed_ten = (EditText) findViewById(R.id.edie_ten);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_eight = (TextView) findViewById(R.id.tv_eight);
		tv_oneone = (TextView) findViewById(R.id.tv_oneone);
		tv_onetwo = (TextView) findViewById(R.id.tv_onetwo);
		tv_onethree = (TextView) findViewById(R.id.tv_onethree);
		tv_onefour = (TextView) findViewById(R.id.tv_onefour);
		tv_onefour_qiuzhi = (TextView) findViewById(R.id.tv_onefour_qiuzhi);
		// Shared single-choice popup for sex, job status, experience, ID type, salary type,
		// current salary, marriage and job intention; biaoji says which one is open.
		changPersonalPop = new ChangPersonalPop(ChangePersonalActivity.this, new ChangePopImterface() {

			@Override
			public void Oneback(int i) {
				changPersonalPop.dismiss();
				switch (biaoji) {
				case 2:
					tv_two.setText(xingbie[i]);
					// Codes are 1-based, so index 0 is stored as 1.
					xb = i + 1;
					break;
				case 5: // 求职状态
					qzzt = i + 1;
					tv_five.setText(qiuzhi[i]);
					break;
				case 6: // 工作年限
					jy = i + 1;
					tv_six.setText(gongzuonianxian[i]);
					break;
				case 8: // 证件类型
					zjlx = i + 1;
					tv_eight.setText(zhengjianleixing[i]);
					break;
				case 11: // 薪资类型
					xzlx = i + 1;
					tv_oneone.setText(xinzileixing[i]);
					break;
				case 12: // 当前薪资
					dqxz = i + 1;
					tv_onetwo.setText(muqianxinzi[i]);
					break;
				case 14: // 婚姻状况
					hy = i + 1;
					tv_onefour.setText(hunyin[i]);
					break;
				case 15: // 求职意向
					// Kept 0-based because it indexes qiuzhi_id directly when saving.
					qiuzhinum = i;
					tv_onefour_qiuzhi.setText(qiuzhi_name[i]);
					break;
				}
			}
		}, arrayList);
		// Region picker shared by residence (7) and household registration (13); biaoji decides
		// which TextView receives the returned string.
		sanji = new SanjiPop(ChangePersonalActivity.this, new ReturnPopCheckImterface() {

			@Override
			public void Retnrn(String city) {
				switch (biaoji) {
				case 7:
					tv_seven.setText(city);
					break;
				case 13:
					tv_onethree.setText(city);
					break;
				}
			}
		});
		// The date picker writes straight into tv_three without consulting biaoji.
		datesanji = new DateSanji(ChangePersonalActivity.this, new ReturnPopCheckImterface() {

			@Override
			public void Retnrn(String city) {
				tv_three.setText(city);
			}
		});
	}

	private void fillData() {
		tv_top_middle.setText("修改个人信息");
		tv_top_right.setVisibility(View.VISIBLE);
	}

	private void setlisenter() {
		iv_homepage_back.setOnClickListener(ChangePersonalActivity.this);
		tv_top_right.setOnClickListener(ChangePersonalActivity.this);
		one.setOnClickListener(ChangePersonalActivity.this);
		two.setOnClickListener(ChangePersonalActivity.this);
		three.setOnClickListener(ChangePersonalActivity.this);
		four.setOnClickListener(ChangePersonalActivity.this);
		five.setOnClickListener(ChangePersonalActivity.this);
		six.setOnClickListener(ChangePersonalActivity.this);
		seven.setOnClickListener(ChangePersonalActivity.this);
		eight.setOnClickListener(ChangePersonalActivity.this);
		oneone.setOnClickListener(ChangePersonalActivity.this);
		onetwo.setOnClickListener(ChangePersonalActivity.this);
		onethree.setOnClickListener(ChangePersonalActivity.this);
		onefour.setOnClickListener(ChangePersonalActivity.this);
		rela_onefour_qiuzhi.setOnClickListener(ChangePersonalActivity.this);
	}

	/**
	 * 填充数据
	 */
	private void setDate(String[] items) {

		// Cleared first so the previous row's options never linger; a null array leaves the list
		// empty.
		arrayList.clear();

		// 求职意向列表尚未加载完成时为空
		if (items == null) {
			return;
		}

		for (int i = 0; i < items.length; i++) {
			arrayList.add(items[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		// Name and phone are typed into their EditTexts, so their rows open nothing.
		case R.id.rela_one:
			break;
		case R.id.rela_two:
			biaoji = 2;
			setDate(xingbie);
			// Every popup is anchored to the first row, whichever row was tapped.
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_three:
			// biaoji is left unchanged here because the date callback ignores it.
			datesanji.showPopupWindow(one);
			break;
		case R.id.rela_four:
			break;
		case R.id.rela_five:
			biaoji = 5;
			setDate(qiuzhi);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_six:
			biaoji = 6;
			setDate(gongzuonianxian);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_seven:
			biaoji = 7;
			sanji.showPopupWindow(one);
			break;
		case R.id.rela_eight:
			biaoji = 8;
			setDate(zhengjianleixing);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_oneone:
			biaoji = 11;
			setDate(xinzileixing);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_onetwo:
			biaoji = 12;
			setDate(muqianxinzi);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_onethree:
			biaoji = 13;
			sanji.showPopupWindow(one);
			break;
		case R.id.rela_onefour:
			biaoji = 14;
			setDate(hunyin);
			changPersonalPop.showPopupWindow(one);
			break;
		case R.id.rela_onefour_qiuzhi:
			biaoji = 15;
			setDate(qiuzhi_name);
			changPersonalPop.showPopupWindow(one);
			break;
		// 保存
		case R.id.tv_top_right:
			// Required: name, phone, birth date, residence, sex, job status and experience. The
			// remaining fields may stay empty or 0.
			if (ed_one.getText().toString().isEmpty() || ed_four.getText().toString().isEmpty()
					|| tv_three.getText().toString().isEmpty() || tv_seven.getText().toString().isEmpty()
					|| xb == -1 || qzzt == -1 || jy == -1) {
				ToastUtils.Short(ChangePersonalActivity.this, "请将必填项填写完整");
			} else {
				setdata();
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the intention arrays are replaced each time the screen returns
		// to the foreground.
		getQiuZhiData();
		super.onResume();
	}

	String u_id;

	/**
	 * Shows the wait dialog, then posts on a worker thread. Keys and values are parallel arrays of
	 * sixteen entries each, so a field must be added at the same position in both.
	 */
	private void setdata() {
		wating.startProgressDialog(ChangePersonalActivity.this);
		// 开启子线程处理后台数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The intention value is the server id at index qiuzhinum, or an empty string when
				// none was picked.
				String res = ConnectWeb.sendPost("https://app.example/zuliao/postApi/addJobHuntingInfo",
						new String[] { "i_q_name", "i_q_sex", "i_q_birthday", "i_q_tel", "i_q_state", "i_q_limit",
								"i_q_wohnort", "i_q_type", "i_q_idcard", "i_q_email", "i_q_xinzi", "i_q_currxinzi",
								"i_q_household", "i_q_hunyin", "i_q_yixiang", "i_u_id" },
						new String[] { ed_one.getText().toString(), xb + "", tv_three.getText().toString(),
								ed_four.getText().toString(), qzzt + "", jy + "", tv_seven.getText().toString(),
								zjlx + "", ed_nine.getText().toString(), ed_ten.getText().toString(), xzlx + "",
								dqxz + "", tv_onethree.getText().toString(), hy + "",
								qiuzhinum == -1 ? "" : qiuzhi_id[qiuzhinum], u_id });
				System.out.println("-----res1" + res);
				Message message = Message.obtain();
				message.obj = res;
				// 291 is the only code the handler acts on.
				message.what = 291;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. It stops the
	 * wait dialog for any message. For 291, res codes 3001, 3002 and 3003 show failure, any other
	 * res shows success and closes the screen, and a null reply, unparseable JSON or a missing res
	 * key shows the busy-network toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			JSONObject jo;
			switch (msg.what) {
			case 291:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3003")) {
						Toast.makeText(ChangePersonalActivity.this.getApplicationContext(), "添加失败", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(ChangePersonalActivity.this.getApplicationContext(), "添加失败", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(ChangePersonalActivity.this.getApplicationContext(), "添加失败", 300).show();
					} else {
						Toast.makeText(ChangePersonalActivity.this.getApplicationContext(), "添加成功", 300).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(ChangePersonalActivity.this.getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		}
	};
	/**
	 * One dialog helper, started in setdata and stopped in the handler.
	 */
	public Wating wating = new Wating();

	/**
	 * Posts with no parameters and rebuilds both arrays from the res JSON array, reading
	 * i_c_jobname and c_id from each element. For example, two elements give arrays of length 2
	 * whose entries at the same index belong together. A null or empty reply keeps the earlier
	 * arrays, and a parse error is only logged.
	 */
	private void getQiuZhiData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/zuliao/postApi/getAllJobIntention",
						new String[] {}, new String[] {});
				if (res != null && !"".equals(res)) {
					try {
						JSONArray jo = new JSONObject(res).getJSONArray("res");
						if (jo != null) {
							qiuzhi_name = new String[jo.length()];
							qiuzhi_id = new String[jo.length()];
							for (int i = 0; i < jo.length(); i++) {
								qiuzhi_name[i] = "" + jo.getJSONObject(i).get("i_c_jobname");
								qiuzhi_id[i] = "" + jo.getJSONObject(i).get("c_id");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
