/*
 * Checks the address manager against addresses seeded directly into the store. The list shows each
 * address with its default mark, and taps on a row set the default, delete the row or open the
 * edit screen. The default's id is also mirrored into u_address in the userinfo preferences. A
 * second test checks that with StandInServer.unavailable set, the screen shows a toast, stops
 * running and leaves no dialog showing. shown turns the rows into one string that a single
 * assertion can compare.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class AddressManagerTest extends AppTest {

	@Test
	public void setDefaultDeleteAndEdit() {
		String phone = newLoggedInUser();
		String uid = store().user(phone).get("u_id");
		String wang = address(uid, "王五", "0");
		// address(uid, name, state) seeds a row and returns its id; state "1" makes 李四 the
		// default, which the yes mark and u_address then show.
		String li = address(uid, "李四", "1");
		AddressManagerActivity manager = start(AddressManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listview_manager);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("王五 13900000000 文化路王五号 no / 李四 13900000000 文化路李四号 yes", shown(list));
		assertEquals(li, prefs("userinfo").getString("u_address", ""));

		// A reload installs a new adapter, so the old one is kept to let the wait below tell the
		// reloaded rows from the ones already shown.
		ListAdapter before = list.getAdapter();
		list.getChildAt(0).findViewById(R.id.iv_check_item_shipping2).performClick();
		waitToast("默认地址设置成功");
		waitUntil(() -> list.getAdapter() != before && list.getChildCount() == 2);
		assertEquals("王五 13900000000 文化路王五号 yes / 李四 13900000000 文化路李四号 no", shown(list));
		assertEquals("1", newest("addresses", "t_a_id", wang).get("t_a_state"));
		assertEquals(wang, prefs("userinfo").getString("u_address", ""));

		// This deletes the first row, 王五, which is now the default.
		list.getChildAt(0).findViewById(R.id.rl_test_right).performClick();
		waitToast("地址删除成功");
		waitUntil(() -> list.getChildCount() == 1);
		// Setting 王五 as the default cleared 李四's state, and deleting 王五 does not give the mark
		// back, so no row is marked yes.
		assertEquals("李四 13900000000 文化路李四号 no", shown(list));
		assertTrue(where("addresses", "t_a_id", wang).isEmpty());

		list.getChildAt(0).findViewById(R.id.tv_swipea_bianji).performClick();
		Intent edit = next(manager);
		assertEquals(ChangeAddressActivity.class.getName(), edit.getComponent().getClassName());
		// The edit intent carries the address id as the t_a_id extra that ChangeAddressActivity
		// reads.
		assertEquals(li, edit.getStringExtra("t_a_id"));
	}

	@Test
	public void offlineTheListSaysSoAndTheWaitEnds() {
		StandInServer.unavailable = true;
		start(AddressManagerActivity.class);
		waitToast("当前网络不可用");
		// Both conditions are needed: the screen must stop running and its progress dialog must be
		// dismissed, so nothing is left waiting after the failed load.
		waitUntil(() -> !running(AddressManagerActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Each row: name, phone, address and whether its mark shows the default. */
	private static String shown(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The mark is recognised by the drawable resource its background was created from,
			// read through the Robolectric shadow; any other drawable gives "?" and fails the
			// comparison.
			int mark = shadowOf(row.findViewById(R.id.iv_check_item_shipping).getBackground()).getCreatedFromResId();
			s.append(i > 0 ? " / " : "").append(text(row, R.id.tv_name_item_shipping)).append(" ")
					.append(text(row, R.id.tv_tel_item_shipping)).append(" ").append(text(row, R.id.tv_address_item_shipping))
					.append(mark == R.drawable.circle_yes ? " yes" : mark == R.drawable.circle_no ? " no" : " ?");
		}
		return s.toString();
	}
}
