/*
 * Checks the technician detail screen, started with the three extras a technician row carries:
 * s_j_id for the service, u_jobstate and u_id. It covers the shown fields and the comment tab, the
 * booking button's login and job-state checks, and how the comment load and the chat button behave
 * once StandInServer.unavailable is set. Job state "1" with u_id "2" is a technician who takes
 * orders; "3" with u_id "4" is one at rest.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.StandInServer;

public class TechnicianDetailTest extends AppTest {

	@Test
	public void aTechnicianShowsDetailsAndComments() {
		TechnicianDetailActivity a = start(TechnicianDetailActivity.class, technician("1", "1", "2"));
		waitUntil(() -> "李建国".equals(text(a, R.id.tv_technician_name)));
		assertEquals("中式足疗", text(a, R.id.tv_technician_fuwu_name));
		assertEquals("失眠、足部酸痛", text(a, R.id.tv_technician_fuwu_info));
		assertEquals("98元", text(a, R.id.tv_technician_fuwu_money));
		assertEquals("/60分钟", text(a, R.id.tv_technician_fuwu_time));
		assertEquals("从业八年，手法沉稳，擅长足底反射区按摩。", text(a, R.id.tv_technician_info));
		// The expected count is a base of 36 plus one for each order whose tech_uid is "2", this
		// technician's u_id, and whose u_y_payType is "1"; with no such order the label reads
		// "36人选择了Ta".
		int sold = 36;
		for (Map<String, String> o : store().table("orders")) {
			sold += "2".equals(o.get("tech_uid")) && "1".equals(o.get("u_y_payType")) ? 1 : 0;
		}
		assertEquals(sold + "人选择了Ta", text(a, R.id.tv_technician_number));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_technician_second).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_technician_third).getVisibility());

		// Opening the comment tab hides the service block and fills the comment list once the
		// comments arrive; each row's text joins name, time and comment.
		click(a, R.id.li_technician_comment);
		ListView list = (ListView) a.findViewById(R.id.lv_techinician_listmain);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.li_technician_first).getVisibility());
		assertTrue(rows(list).contains("张小明 2024-04-20 20:10:00 李师傅手法很专业，按完很放松。"));

		// Service "3" of technician "4" has no comments, so the comment tab only shows the empty
		// toast.
		TechnicianDetailActivity none = start(TechnicianDetailActivity.class, technician("3", "3", "4"));
		waitUntil(() -> "赵志强".equals(text(none, R.id.tv_technician_name)));
		click(none, R.id.li_technician_comment);
		waitToast("暂无评论,抢沙发~~");
	}

	@Test
	public void bookingATechnicianNeedsALoginAndATechnicianAtWork() {
		TechnicianDetailActivity a = start(TechnicianDetailActivity.class, technician("1", "1", "2"));
		// Without a session the booking button shows a login toast and starts LoginActivity.
		click(a, R.id.tv_techniciandetail_upload);
		waitToast("请登录账号");
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		// The same activity, still open, now passes the login check and starts
		// AppointmentOneActivity.
		newLoggedInUser();
		click(a, R.id.tv_techniciandetail_upload);
		assertEquals("back on the same screen", AppointmentOneActivity.class.getName(), next(a).getComponent().getClassName());
		a = start(TechnicianDetailActivity.class, technician("1", "1", "2"));
		// Tapping the service block also books, passing s_j_id "1" and the technician's u_id as
		// s_t_id.
		click(a, R.id.li_technician_first);
		Intent book = next(a);
		assertEquals(AppointmentOneActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("s_j_id"));
		assertEquals("2", book.getStringExtra("s_t_id"));

		// Job state "3" blocks booking with a toast and starts nothing, even though a session
		// exists.
		a = start(TechnicianDetailActivity.class, technician("3", "3", "4"));
		click(a, R.id.tv_techniciandetail_upload);
		waitToast("技师休息暂不接单");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutTheBackendTheCommentsLoadEndsAndChatWaitsForTheDetails() {
		newLoggedInUser();
		StandInServer.unavailable = true;
		// With the backend unavailable, loading the details fails at start and shows the
		// congestion toast.
		TechnicianDetailActivity a = start(TechnicianDetailActivity.class, technician("1", "1", "2"));
		waitToast("网络拥堵,请稍后再试");
		// The details never arrived, so the chat button fails with a toast and starts no activity.
		click(a, R.id.tv_techniciandetail_liaotian);
		waitToast("添加好友失败");
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.li_technician_comment);
		// After the comment tab's failed load, the screen's work ends, the offline toast shows and
		// no dialog is left showing.
		waitUntil(() -> !running(TechnicianDetailActivity.class));
		waitToast("当前网络不可用");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** What ToHomeMainActivity gives for a row. */
	private static Intent technician(String sJId, String jobState, String uId) {
		// Tests pass "1", "1", "2" for the technician at work and "3", "3", "4" for the one at
		// rest.
		return new Intent().putExtra("s_j_id", sJId).putExtra("u_jobstate", jobState).putExtra("u_id", uId);
	}
}
