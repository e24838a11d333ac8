package com.ac.volunteer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.ac.AppTest;
import com.baidumap.baidupoigps.MoreAddressBaiduMapActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The copy of the add-address screen that nothing starts: it works when started. */
public class AddAddressTest extends AppTest {

	@Test
	public void savesTheAddressWithItsPostCode() {
		String phone = newLoggedInUser();
		String uid = store().user(phone).get("u_id");
		AddAddressActivity form = start(AddAddressActivity.class);
		click(form, R.id.rela_address_addaddress);
		// The address row opens the map picker instead of editing the field in place.
		assertEquals(MoreAddressBaiduMapActivity.class.getName(), next(form).getComponent().getClassName());
		type(form, R.id.eait_consignee_addaddress, "李四");
		type(form, R.id.eait_tel_addaddress, "13912345678");
		type(form, R.id.eait_postcode_addaddress, "450000");
		type(form, R.id.eait_detailedly_addaddress, "文化路1号");
		((CheckBox) form.findViewById(R.id.check_addaddress)).setChecked(true);
		click(form, R.id.tv_finish_addaddress);
		// The save finishes in the background, so the test waits for the row before reading it.
		waitUntil(() -> !where("addresses", "t_u_id", uid).isEmpty());
		Map<String, String> a = newest("addresses", "t_u_id", uid);
		assertEquals("李四 13912345678 450000 文化路1号 1", a.get("t_a_name") + " " + a.get("t_a_tel") + " "
				+ a.get("t_a_code") + " " + a.get("t_a_add2") + " " + a.get("t_a_state"));
	}

	@Test
	public void whatIsTypedStaysWhenTheScreenComesBackAndANewPickReplacesIt() {
		// Seeds the picked address and an empty post code before the screen starts.
		prefs("userbaidumap").edit().putString("userbaiduaddress", "花园路1号").putString("usercode", "").commit();
		ActivityController<AddAddressActivity> form = controller(AddAddressActivity.class, new Intent());
		assertEquals("花园路1号", text(form.get(), R.id.eait_detailedly_addaddress));
		type(form.get(), R.id.eait_postcode_addaddress, "450000");
		type(form.get(), R.id.eait_detailedly_addaddress, "文化路1号");
		// A full stop and restart with unchanged preferences must keep what was typed.
		form.pause().stop().restart().resume();
		assertEquals("450000 文化路1号", text(form.get(), R.id.eait_postcode_addaddress) + " "
				+ text(form.get(), R.id.eait_detailedly_addaddress));
		// Only the picked address changes, and the next resume puts it into the detailed field.
		prefs("userbaidumap").edit().putString("userbaiduaddress", "紫荆山路2号").commit();
		form.pause().resume();
		assertEquals("紫荆山路2号", text(form.get(), R.id.eait_detailedly_addaddress));
	}
}
