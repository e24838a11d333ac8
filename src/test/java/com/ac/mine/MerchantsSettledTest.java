/*
 * Checks the merchant application form. A new user attaches a photo, fills every text field, ticks
 * the door-to-door box and submits; reopening then shows the application under review, read-only
 * and without its card block. Empty input is refused. An application with u_state "2" reopens
 * editable with its stored values and type boxes. application reads the stored row for the
 * logged-in user.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

import java.util.Map;

public class MerchantsSettledTest extends AppTest {

	@Test
	public void aNewUserAppliesFromTheMineTabAndSeesTheApplicationUnderReview() {
		newLoggedInUser();
		SettingMainActivity mine = start(SettingMainActivity.class);
		click(mine, R.id.li_setting_shopping);
		MerchantsSettledActivity form = start(MerchantsSettledActivity.class, next(mine));
		// photo attaches the head image, whose uploaded address ends up in u_uploadimg.
		photo(form, R.id.iv_merchants_head);
		fill(form);
		// Ticking cb_merchants_shangmen alone gives u_bus_type "1".
		form.findViewById(R.id.cb_merchants_shangmen).performClick();
		click(form, R.id.tv_merchants_submit);
		waitToast("提交成功");
		assertTrue(form.isFinishing());
		Map<String, String> m = application();
		assertEquals("足道养生馆", m.get("u_username"));
		assertEquals("6222000011112222", m.get("b_num"));
		assertEquals("1", m.get("u_bus_type"));
		assertTrue(m.get("u_uploadimg").startsWith("https://app.service.example/site/upload/"));

		// Under review the submit button reads 审核中, the name field loses focusability and the card
		// block is hidden.
		MerchantsSettledActivity again = start(MerchantsSettledActivity.class);
		waitUntil(() -> "审核中".equals(text(again, R.id.tv_merchants_submit)));
		assertEquals("足道养生馆", text(again, R.id.et_merchants_name));
		assertFalse(again.findViewById(R.id.et_merchants_name).isFocusable());
		assertEquals(View.GONE, again.findViewById(R.id.li_merchants_ka).getVisibility());
	}

	@Test
	public void emptyFieldsAreRefusedAndARejectedApplicationOpensAgainForEditing() {
		newLoggedInUser();
		MerchantsSettledActivity form = start(MerchantsSettledActivity.class);
		click(form, R.id.tv_merchants_submit);
		waitToast("请完善相关信息");

		String uId = prefs("userinfo").getString("u_id", "");
		// The row is posted directly with only a few fields; u_bus_type "4" comes back as the
		// shangmen and daodian boxes ticked and the shopping box unticked.
		post("userApi/userApplyMerchant", "u_id", uId, "u_username", "足道养生馆", "b_bankname", "建设银行", "u_bus_type", "4");
		// u_state "2" makes the form editable again: the submit label returns and the fields take
		// focus.
		application().put("u_state", "2");
		MerchantsSettledActivity again = start(MerchantsSettledActivity.class);
		waitUntil(() -> "建设银行".equals(text(again, R.id.et_merchants_kaihuhang)));
		assertEquals("提交", text(again, R.id.tv_merchants_submit));
		assertTrue(again.findViewById(R.id.et_merchants_name).isFocusable());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_merchants_shangmen)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_merchants_daodian)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_merchants_shopping)).isChecked());
	}

	/**
	 * fill covers every text field; the photo and the type boxes are set by the caller.
	 */
	private static void fill(MerchantsSettledActivity form) {
		type(form, R.id.et_merchants_name, "足道养生馆");
		type(form, R.id.et_merchants_tel, "13912345678");
		type(form, R.id.et_merchants_address, "郑州市金水区花园路2号");
		type(form, R.id.et_merchants_fanwei, "足疗 按摩");
		type(form, R.id.et_merchants_pinpai, "老字号");
		type(form, R.id.et_merchants_kahao, "6222000011112222");
		type(form, R.id.et_merchants_kaname, "张三");
		type(form, R.id.et_merchants_kaihuhang, "建设银行");
	}

	/** The merchant application that the server keeps for the logged-in user. */
	private static Map<String, String> application() {
		// The u_id comes from the preferences written at login, so this works only after a user is
		// logged in.
		return newest("merchants", "u_id", prefs("userinfo").getString("u_id", ""));
	}
}
