/*
 * Tests the package screen, which is opened with the extras the shop screen passes. It covers
 * package details and the expandable contraindications, comments with and without a server, the
 * map intent, and booking. Booking sends a guest to login. Otherwise it opens the booking screen,
 * and for a package offered in both service modes it first asks for the mode in a dialog. open
 * waits for the price because the package loads asynchronously. u_bus_type is passed through to
 * booking unchanged, except with "4", where the dialog's choice sets it.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

public class MerchantsTest extends AppTest {

	/** The package screen as the shop screen starts it for a package of shop 1 (home visits and in store). */
	private static MerchantsActivity open(String s_t_id, String u_bus_type) {
		// Fills every extra that the screen reads, including the shop's coordinates and phone,
		// then waits until the price has loaded.
		MerchantsActivity combo = start(MerchantsActivity.class, new Intent().putExtra("s_t_id", s_t_id)
				.putExtra("companyname", "康足堂（金水店）").putExtra("s_pingfen", "4.8")
				.putExtra("s_address", "郑州市金水区花园路88号").putExtra("jingdu", "113.6718")
				.putExtra("weidu", "34.7795").putExtra("tel", "0371-65550001").putExtra("u_bus_type", u_bus_type));
		TextView price = (TextView) combo.findViewById(R.id.tv_merchants_price);
		waitUntil(() -> price.getText().length() > 0);
		return combo;
	}

	@Test
	public void packageShowsDetailsCommentsAndMap() {
		// u_bus_type "4" is the value for which booking asks for the service mode.
		MerchantsActivity combo = open("1", "4");
		assertEquals("经典足疗", text(combo, R.id.tv_merchants_title));
		assertEquals("会员价  78元起", text(combo, R.id.tv_merchants_huiyuan));
		assertEquals("￥98", text(combo, R.id.tv_merchants_price));
		assertEquals("60分钟", text(combo, R.id.tv_merchants_time));
		assertEquals(View.VISIBLE, combo.findViewById(R.id.tv_merchants_second).getVisibility());
		assertEquals(View.GONE, combo.findViewById(R.id.tv_merchants_third).getVisibility());
		// Tapping this row expands the contraindications pane.
		click(combo, R.id.rl_merchants_jinji);
		assertEquals(View.VISIBLE, combo.findViewById(R.id.li_mechants_jinji).getVisibility());
		assertEquals("孕妇及足部有外伤者不宜", text(combo, R.id.tv_merchants_jj_info));

		click(combo, R.id.li_merchants_comment);
		ListView comments = (ListView) combo.findViewById(R.id.lv_merchants_comment);
		waitUntil(() -> comments.getAdapter() != null);
		// Searches every comment row for the seeded text rather than relying on a position.
		boolean seen = false;
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			seen |= "泡脚的药包味道很好，环境干净。".equals(rowText(comments, i, R.id.tv_comment_info));
		}
		assertTrue(seen);
		// Reloads the comments with the server unavailable. The toast appears, the wait ends and
		// the earlier comments stay in the list.
		StandInServer.unavailable = true;
		click(combo, R.id.li_merchants_comment);
		waitToast("当前网络不可用");
		waitUntil(() -> !running(MerchantsActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(comments.getAdapter().getCount() > 0);

		// The map intent carries the shop's coordinates and address from the extras the screen was
		// opened with.
		click(combo, R.id.rl_homepageshoppingdetail_merchants);
		Intent map = next(combo);
		assertEquals(JobMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("34.7795", map.getStringExtra("weidu"));
		assertEquals("113.6718", map.getStringExtra("jingdu"));
		assertEquals("地址：郑州市金水区花园路88号", map.getStringExtra("i_z_address"));
	}

	@Test
	public void packageWithoutCommentsSaysSo() {
		// Copies the first package into a new HashMap, so changing the id leaves the seeded row
		// untouched. The copy is added under a unique id that has no comments.
		Map<String, String> fresh = new HashMap<String, String>(store().table("combos").get(0));
		fresh.put("s_t_id", "c" + System.nanoTime());
		store().table("combos").add(fresh);
		MerchantsActivity combo = open(fresh.get("s_t_id"), "4");
		click(combo, R.id.li_merchants_comment);
		waitToast("暂无评论,抢沙发~~");
	}

	@Test
	public void bookingAsksForLoginThenOpensTheBookingScreen() {
		// u_bus_type "1" is a single mode, so booking goes straight to the booking screen without
		// a dialog.
		MerchantsActivity combo = open("1", "1");
		click(combo, R.id.tv_merchants_upload);
		waitToast("请登录账号");
		assertEquals(LoginActivity.class.getName(), next(combo).getComponent().getClassName());

		login(USER, PASSWORD);
		// The same screen, after login, opens booking on the next tap.
		click(combo, R.id.tv_merchants_upload);
		assertEquals(AppointmentActivity.class.getName(), next(combo).getComponent().getClassName());
		combo = open("1", "1");
		click(combo, R.id.tv_merchants_upload);
		Intent booking = next(combo);
		assertEquals(AppointmentActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("1", booking.getStringExtra("s_t_id"));
		assertEquals("康足堂（金水店）", booking.getStringExtra("companyname"));
		// The package picture's URL is passed on as s_t_pic.
		assertEquals("https://app.service.example/site/img/combo1.png", booking.getStringExtra("s_t_pic"));
		// With a single mode, u_bus_type is passed on as given.
		assertEquals("1", booking.getStringExtra("u_bus_type"));
	}

	@Test
	public void bothWaysPackageBooksTheModeTheDialogShows() {
		login(USER, PASSWORD);
		MerchantsActivity combo = open("1", "4");
		click(combo, R.id.tv_merchants_upload);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Picks the dialog's second entry (index 1) and confirms. The booking intent then carries
		// u_bus_type "2", the index plus 1.
		dialog.getListView().performItemClick(null, 1, 1);
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("2", next(combo).getStringExtra("u_bus_type"));

		click(combo, R.id.tv_merchants_upload);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Reopening the dialog starts from whichever entry is checked. The mode sent is that
		// position plus 1; for example, position 1 sends "2".
		int shown = dialog.getListView().getCheckedItemPosition();
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals(String.valueOf(shown + 1), next(combo).getStringExtra("u_bus_type"));
	}
}
