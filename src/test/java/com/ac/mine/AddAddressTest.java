/*
 * Drives the add-address screen through the AppTest helpers. The first test opens the screen from
 * the address manager, picks a place on the map, fills the form and saves. It then checks the
 * stored row and the manager's list, which reloads underneath. The second test checks the order in
 * which empty required fields are refused, and the third checks that typed text survives the
 * screen being hidden and shown again.
 */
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

public class AddAddressTest extends AppTest {

	@Test
	public void anAddressWithThePlacePickedOnTheMapIsSavedAndListed() {
		String phone = newLoggedInUser();
		AddressManagerActivity manager = start(AddressManagerActivity.class);
		// A fresh user has no addresses, so the manager shows its empty-list toast before the add
		// button is used.
		waitToast("暂无地址,请添加~~");
		click(manager, R.id.tv_manager_bottom);
		// controller is used instead of start so that pickOnMap gets the ActivityController it
		// drives; the intent is the one the manager just fired.
		ActivityController<AddAddressActivity> add = controller(AddAddressActivity.class, next(manager));
		AddAddressActivity form = add.get();
		// The pick fills the detailed-address field with the chosen place, which the next
		// assertion reads back.
		pickOnMap(add);
		assertEquals("河南省郑州市金水区花园路1号", ((TextView) form.findViewById(R.id.eait_detailedly_addaddress)).getText()
				.toString());

		type(form, R.id.eait_consignee_addaddress, "李四");
		type(form, R.id.eait_tel_addaddress, "13912345678");
		type(form, R.id.eait_postcode_addaddress, "450000");
		((CheckBox) form.findViewById(R.id.check_addaddress)).setChecked(true);
		click(form, R.id.tv_finish_addaddress);
		waitToast("添加成功");
		assertTrue(form.isFinishing());
		// The six fields are joined with spaces so that one assertion covers them all; t_a_add1
		// holds the point from the map pick and state "1" comes from the checked box.
		Map<String, String> a = newest("addresses", "t_u_id", store().user(phone).get("u_id"));
		assertEquals("李四 13912345678 450000 113.6253;34.7466 河南省郑州市金水区花园路1号 1", a.get("t_a_name") + " " + a.get("t_a_tel")
				+ " " + a.get("t_a_code") + " " + a.get("t_a_add1") + " " + a.get("t_a_add2") + " " + a.get("t_a_state"));
		ListView list = (ListView) manager.findViewById(R.id.listview_manager);
		// The manager is still open under the finished form and reloads its list, so the test
		// polls until the single new row is there.
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_item_shipping)).getText().toString());
	}

	@Test
	public void emptyFieldsAreRefused() {
		AddAddressActivity form = start(AddAddressActivity.class);
		// The checks run in field order: consignee, then phone, then detailed address; each field
		// filled moves the refusal on to the next one.
		click(form, R.id.tv_finish_addaddress);
		waitToast("请输入下单人");
		type(form, R.id.eait_consignee_addaddress, "李四");
		click(form, R.id.tv_finish_addaddress);
		waitToast("请输入电话号码");
		type(form, R.id.eait_tel_addaddress, "13912345678");
		click(form, R.id.tv_finish_addaddress);
		waitToast("请输入详细地址");
	}

	@Test
	public void whatIsTypedStaysWhenTheScreenComesBack() {
		ActivityController<AddAddressActivity> add = controller(AddAddressActivity.class, new Intent());
		type(add.get(), R.id.eait_detailedly_addaddress, "文化路六号");
		// This is the lifecycle path of a screen covered by another and brought back without being
		// recreated, so the field has to keep its own text.
		add.pause().stop().restart().start().resume();
		assertEquals("文化路六号", text(add.get(), R.id.eait_detailedly_addaddress));
	}
}
