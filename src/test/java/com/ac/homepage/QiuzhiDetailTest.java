/*
 * Drives the résumé detail screen for record "1" in two sessions: a logged-in user, whose fields
 * fill from the backend, and a guest who must accept a sharing dialog and finish the share before
 * the fields fill. Both tests start the screen through open() and poll with waitUntil, because the
 * résumé arrives after the activity has started.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ac.AppTest;
import com.ac.volunteer.R;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

public class QiuzhiDetailTest extends AppTest {

	@Test
	public void aLoggedInUserSeesTheRésumé() {
		// The session is set before the screen starts; the guest test instead writes the userinfo
		// preferences directly.
		login(USER, PASSWORD);
		QiuzhiDetailActivity activity = open();
		// The name is polled as the sign that the résumé has been bound, and the remaining fields
		// are read without further waiting.
		waitUntil(() -> text(activity, R.id.tv_qiuzhi_first_name).equals("赵志强"));
		assertEquals("(1990-6-12)", text(activity, R.id.tv_qiuzhi_first_birth));
		assertEquals("3-5年工作经验", text(activity, R.id.tv_qiuzhi_first_jingyan));
		assertEquals("男", text(activity, R.id.tv_qiuzhi_first_sex));
		assertEquals("已婚", text(activity, R.id.tv_qiuzhi_first_hunyin));
		assertEquals("175cm", text(activity, R.id.tv_qiuzhi_first_high));
		assertEquals("河南省  郑州市  中原区", text(activity, R.id.tv_qiuzhi_first_hukou));
		assertEquals("zhao@example.com", text(activity, R.id.tv_qiuzhi_first_email));
		assertEquals("为人踏实，手法娴熟，善于沟通。", text(activity, R.id.tv_qiuzhi_second_info));
		assertEquals("离职-随时到岗", text(activity, R.id.tv_qiuzhi_third_daogang));
		assertEquals("足疗师", text(activity, R.id.tv_qiuzhi_third_type));
		assertEquals("3000-6000", text(activity, R.id.tv_qiuzhi_third_sary));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_project_head3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_project_head4).getVisibility());

		// The first section's header toggles its body: one click collapses it to GONE and a second
		// restores VISIBLE, so both directions are checked.
		click(activity, R.id.rl_qiuzhi_first);
		assertEquals(View.GONE, activity.findViewById(R.id.li_qiuzhi_first).getVisibility());
		click(activity, R.id.rl_qiuzhi_first);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.li_qiuzhi_first).getVisibility());
		// The phone button starts a dial intent whose data is tel: followed by the résumé's
		// number, captured here through next().
		click(activity, R.id.tv_qiuzhidetail_phone);
		assertEquals("tel:13800000004", next(activity).getDataString());
	}

	@Test
	public void aGuestSeesTheRésuméOnlyAfterSharingTheApp() {
		// u_id and userlogin set to "0" make the session a guest, and u_share "0" marks the app as
		// not yet shared; commit() writes synchronously, so the screen opened next sees these
		// values.
		prefs("userinfo").edit().putString("u_id", "0").putString("userlogin", "0").putString("u_share", "0").commit();
		QiuzhiDetailActivity refused = open();
		// Declining the gate through its negative button finishes this first instance, so it is
		// only checked for closing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(refused::isFinishing);

		QiuzhiDetailActivity activity = open();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(gate.isShowing());
		// The last shown share panel is captured before the click, so the wait can spot a newly
		// shown panel by a change of reference.
		OnekeyShare before = OnekeyShare.getLastShown();
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> OnekeyShare.getLastShown() != before);
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals("关爱健康 从脚做起", share.getText());
		// While the share is still pending, the name field stays empty and the résumé is withheld.
		assertEquals("", text(activity, R.id.tv_qiuzhi_first_name));

		// the share platform reports the share done
		((PlatformActionListener) ReflectionHelpers.getField(share, "callback")).onComplete(null, 0,
				new HashMap<String, Object>());
		// onComplete is called directly with a null platform, action 0 and an empty result map;
		// after it, u_share reads "1" and the résumé loads.
		assertEquals("1", prefs("userinfo").getString("u_share", ""));
		waitUntil(() -> text(activity, R.id.tv_qiuzhi_first_name).equals("赵志强"));
	}

	/**
	 * Each call starts a new activity instance for résumé id "1".
	 */
	private static QiuzhiDetailActivity open() {
		return start(QiuzhiDetailActivity.class, new Intent().putExtra("i_q_id", "1"));
	}
}
