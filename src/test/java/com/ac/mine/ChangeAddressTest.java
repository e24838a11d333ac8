package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChangeAddressTest extends AppTest {

	@Test
	public void anEditKeepsThePlaceUnlessANewOneIsPicked() {
		String phone = newLoggedInUser();
		String uid = store().user(phone).get("u_id");
		// stored is read again after each save, so the assertions rely on newest returning the row
		// the server updates.
		Map<String, String> stored = newest("addresses", "t_a_id", address(uid, "王五", "0"));
		AddressManagerActivity manager = start(AddressManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listview_manager);
		waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.tv_swipea_bianji).performClick();
		Intent edit = next(manager);

		ChangeAddressActivity form = start(ChangeAddressActivity.class, edit);
		// The form fills after its load completes, so the test waits for the consignee before
		// reading the other fields.
		waitUntil(() -> text(form, R.id.eait_consignee_addaddress).equals("王五"));
		// address() seeds phone 13900000000, postcode 450000 and a detailed address built from the
		// name, as shown here.
		assertEquals("13900000000 450000 文化路王五号", text(form, R.id.eait_tel_addaddress) + " "
				+ text(form, R.id.eait_postcode_addaddress) + " " + text(form, R.id.eait_detailedly_addaddress));
		type(form, R.id.eait_consignee_addaddress, "");
		click(form, R.id.tv_finish_addaddress);
		// An emptied consignee is refused with the edit screen's own message, which differs from
		// the add screen's first refusal.
		waitToast("请输入收货人");
		type(form, R.id.eait_consignee_addaddress, "王小五");
		((CheckBox) form.findViewById(R.id.check_addaddress)).setChecked(true);
		click(form, R.id.tv_finish_addaddress);
		waitToast("修改成功");
		assertTrue(form.isFinishing());
		// With no new pick, t_a_add1 keeps the seeded point 113.66;34.77; only the name and the
		// default state change.
		assertEquals("王小五 113.66;34.77 文化路王五号 1", stored.get("t_a_name") + " " + stored.get("t_a_add1") + " "
				+ stored.get("t_a_add2") + " " + stored.get("t_a_state"));
		waitUntil(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_item_shipping))
				.getText().toString().equals("王小五"));

		// the last pick, taken when the screen opened, is the place the user stands at and picks again
		prefs("userbaidumap").edit().putString("userbaiduaddress", "河南省郑州市金水区花园路1号").commit();
		// A second screen is opened for the same row with the same intent, now showing the saved
		// name.
		ActivityController<ChangeAddressActivity> again = controller(ChangeAddressActivity.class, edit);
		waitUntil(() -> text(again.get(), R.id.eait_consignee_addaddress).equals("王小五"));
		pickOnMap(again);
		// Clearing the earlier success toast makes waitToast need a new one from this save.
		ShadowToast.reset();
		click(again.get(), R.id.tv_finish_addaddress);
		waitToast("修改成功");
		// After a pick, both the point and the detailed address are replaced by the picked place.
		assertEquals("113.6253;34.7466 河南省郑州市金水区花园路1号", stored.get("t_a_add1") + " " + stored.get("t_a_add2"));
	}

	@Test
	public void whatIsTypedStaysWhenTheScreenComesBack() {
		String id = address(store().user(newLoggedInUser()).get("u_id"), "赵六", "0");
		ActivityController<ChangeAddressActivity> form = controller(ChangeAddressActivity.class, new Intent().putExtra("t_a_id", id));
		waitUntil(() -> text(form.get(), R.id.eait_consignee_addaddress).equals("赵六"));
		// Postcode and detailed address typed before the hide and show cycle are the values saved,
		// while the point stays the seeded one.
		type(form.get(), R.id.eait_postcode_addaddress, "450001");
		type(form.get(), R.id.eait_detailedly_addaddress, "文化路六号");
		form.pause().stop().restart().start().resume();
		click(form.get(), R.id.tv_finish_addaddress);
		waitToast("修改成功");
		Map<String, String> stored = newest("addresses", "t_a_id", id);
		assertEquals("450001 113.66;34.77 文化路六号", stored.get("t_a_code") + " " + stored.get("t_a_add1") + " " + stored.get("t_a_add2"));
	}
}
