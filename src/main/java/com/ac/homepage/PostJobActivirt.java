/*
 * Hub screen for building a job-seeking profile: each of six rows opens its own editing activity,
 * and two head images open UpLoadPhotoActivity. onCreate registers the activity with
 * MyApplication, publishes itself through the static instance, then binds views, sets the title
 * and attaches this class as the single click listener. onClick dispatches on the clicked view's
 * id. None of the started screens return a result here.
 */
package com.ac.homepage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

public class PostJobActivirt extends BaseActivity implements View.OnClickListener{
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private RelativeLayout one,two,three,four,five,six;
	
	/**
	 * Set in every onCreate to the newest instance, giving code outside this class a path to this
	 * activity and its two public head image views.
	 */
	public static PostJobActivirt instance;
	/**
	 * Public so they can be reached through instance as well as from inside this class.
	 */
	public ImageView iv_project_head1;
	public ImageView iv_project_head2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postjob);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		instance=this;
		findView();
		fillData();
		setlisenter();
	}
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		one=(RelativeLayout) findViewById(R.id.rela_one);
		two=(RelativeLayout) findViewById(R.id.rela_two);
		three=(RelativeLayout) findViewById(R.id.rela_three);
		four=(RelativeLayout) findViewById(R.id.rela_four);
		five=(RelativeLayout) findViewById(R.id.rela_five);
		six=(RelativeLayout) findViewById(R.id.rela_six);
		iv_project_head1=(ImageView) findViewById(R.id.iv_project_head1);
		iv_project_head2=(ImageView) findViewById(R.id.iv_project_head2);
	}
	private void fillData() {
		tv_top_middle.setText("发布求职");
	}
	/**
	 * Each view registered here has a matching case in onClick; an id with no case would fall to
	 * default and do nothing.
	 */
	private void setlisenter() {
		iv_homepage_back.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		iv_project_head1.setOnClickListener(this);
		iv_project_head2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back arrow only finishes this screen; no data is handed back to the caller.
			case R.id.iv_homepage_back:
				finish();
				break;
			case R.id.rela_one:
				Intent in=new Intent(this,ChangePersonalActivity.class);
				startActivity(in);
				break;
			case R.id.rela_two:
				Intent in1=new Intent(this,EducationExperienceActivity.class);
				startActivity(in1);
				break;
			case R.id.rela_three:
				Intent in2=new Intent(this,HandsOnActivity.class);
				startActivity(in2);
				break;
			case R.id.rela_four:
				Intent in3=new Intent(this,JobIntentionActivity.class);
				startActivity(in3);
				break;
			case R.id.rela_five:
				Intent in4=new Intent(this,TrainingExperienceActivity.class);
				startActivity(in4);
				break;
			case R.id.rela_six:
				Intent in5=new Intent(this,SelfEvaluationActivity.class);
				startActivity(in5);
				break;
			case R.id.iv_project_head1:
				// The two head-image launches differ only in the activity_uppic value, 5 here and
				// 6 below, so the upload screen gets a distinct number for each image.
				Intent intent = new Intent();
				intent.setClass(this, UpLoadPhotoActivity.class);
				intent.putExtra("activity_uppic", 5);
				startActivity(intent);
				break;
			case R.id.iv_project_head2:
				Intent intent2 = new Intent();
				intent2.setClass(this, UpLoadPhotoActivity.class);
				intent2.putExtra("activity_uppic", 6);
				startActivity(intent2);
				break;
				default:
					break;
		}
		
	}
}
