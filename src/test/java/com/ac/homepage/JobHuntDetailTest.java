/*
 * Tests the vacancy detail screen, which is opened with the extra "i_z_id" and filled from seeded
 * data. The tests check its text fields, the company pane and the call and map intents it sends.
 * They also cover applying as a guest, a single stored application and a refused duplicate for a
 * logged-in user, and the toast for an unknown id. Each test opens the screen through open, which
 * waits for the title to be filled. The detail arrives asynchronously, so checking any field
 * before that would read empty views.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;

import java.util.Map;

public class JobHuntDetailTest extends AppTest {

	@Test
	public void showsTheVacancyItsCompanyAndItsPlaceOnTheMap() {
		JobHuntDetailActivity activity = open("1");
		assertEquals("足疗技师", text(activity, R.id.tv_huntdetail_title));
		assertEquals("3000-6000/月", text(activity, R.id.tv_huntdetail_sary));
		assertEquals("康足堂（金水店）", text(activity, R.id.tv_huntdetail_company));
		assertEquals("性质  私营企业", text(activity, R.id.tv_huntdetail_type));
		assertEquals("规模   20-50人", text(activity, R.id.tv_huntdetail_number));
		assertEquals("发布   2024-04-02", text(activity, R.id.tv_huntdetail_fabu));
		assertEquals("人数   5", text(activity, R.id.tv_huntdetail_people));
		assertEquals("地区   金水区", text(activity, R.id.tv_huntdetail_area));
		assertEquals("包吃住、五险", text(activity, R.id.tv_huntdetail_butie));
		assertEquals("包吃住  培训", text(activity, R.id.tv_huntdetail_biaoqian));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_zhiwei_head2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_zhiwei_head3).getVisibility());

		// The company pane is hidden until this tab is tapped. Once it shows, the bottom button's
		// text changes from applying to one-tap calling.
		click(activity, R.id.tv_huntdetail_qiye);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_second).getVisibility());
		assertEquals("20-50人", text(activity, R.id.tv_huntdetail_guimo));
		assertEquals("足疗保健", text(activity, R.id.tv_hunedetail_hangye));
		assertEquals("一键拨打", text(activity, R.id.tv_huntdetail_upload));
		// This is the same button id used for applying, but with the company pane open it dials
		// the company's phone.
		click(activity, R.id.tv_huntdetail_upload);
		Intent call = next(activity);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0371-65550001", call.getDataString());

		click(activity, R.id.rl_second_map);
		Intent map = next(activity);
		assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
		// The five extras are joined with single spaces so that one assertion checks them all, in
		// the order name, address, tel, weidu, jingdu.
		assertEquals("康足堂（金水店） 地址：郑州市金水区花园路88号 电话：0371-65550001 34.7795 113.6718",
				map.getStringExtra("i_z_comname") + " " + map.getStringExtra("i_z_address") + " "
						+ map.getStringExtra("i_z_tel") + " " + map.getStringExtra("weidu") + " " + map.getStringExtra("jingdu"));
	}

	@Test
	public void applyingAsksAGuestToLogInAndIsKeptOnce() {
		// Writes "0" under "userlogin" so the screen treats the user as a guest. commit writes
		// synchronously, so the value is stored before the activity starts.
		prefs("userinfo").edit().putString("userlogin", "0").commit();
		JobHuntDetailActivity guest = open("2");
		click(guest, R.id.tv_huntdetail_upload);
		waitToast("请登录账号");
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		String tel = newLoggedInUser();
		JobHuntDetailActivity activity = open("2");
		click(activity, R.id.tv_huntdetail_upload);
		waitToast("申请成功");
		// A successful application closes the detail screen.
		assertTrue(activity.isFinishing());
		String uId = store().user(tel).get("u_id");
		// Counts only this user's rows for vacancy "2". A count of exactly 1 shows that one tap
		// stored one application.
		int applied = 0;
		for (Map<String, String> a : store().table("job_applications")) {
			if (uId.equals(a.get("u_id")) && "2".equals(a.get("i_z_id"))) {
				applied++;
			}
		}
		assertEquals(1, applied);

		// A fresh screen for the same vacancy and user, so the server refuses the repeat.
		click(open("2"), R.id.tv_huntdetail_upload);
		waitToast("该用户已申请过这个职位了");
	}

	@Test
	public void anUnknownVacancySaysNoData() {
		// Starts the screen directly rather than through open, because an unknown id never fills
		// the title and open's wait would not succeed.
		start(JobHuntDetailActivity.class, new Intent().putExtra("i_z_id", "999999"));
		waitToast("暂无数据");
	}

	/**
	 * Starts the detail for the given vacancy id and returns it only after the asynchronous load
	 * has put text into the title view.
	 */
	private static JobHuntDetailActivity open(String id) {
		JobHuntDetailActivity activity = start(JobHuntDetailActivity.class, new Intent().putExtra("i_z_id", id));
		TextView title = (TextView) activity.findViewById(R.id.tv_huntdetail_title);
		waitUntil(() -> title.getText().length() > 0);
		return activity;
	}
}
