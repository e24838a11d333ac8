package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.util.ConnectWeb;
import com.ac.volunteer.R;

import java.util.Map;

import org.junit.Test;

public class AddressManagerTest extends AppTest {

	@Test
	public void setDefaultDeleteAndEdit() {
		String phone = newLoggedInUser();
		String uid = store().user(phone).get("u_id");
		add(uid, "王五", "0");
		add(uid, "李四", "1");
		String wang = id(uid, "王五");
		String li = id(uid, "李四");
		AddressManagerActivity manager = start(AddressManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listview_manager);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("王五 13900000000 文化路王五号 no / 李四 13900000000 文化路李四号 yes", shown(list));
		assertEquals(li, prefs("userinfo").getString("u_address", ""));

		ListAdapter before = list.getAdapter();
		list.getChildAt(0).findViewById(R.id.iv_check_item_shipping2).performClick();
		waitToast("默认地址设置成功");
		waitUntil(() -> list.getAdapter() != before && list.getChildCount() == 2);
		assertEquals("王五 13900000000 文化路王五号 yes / 李四 13900000000 文化路李四号 no", shown(list));
		assertEquals("1", store().table("addresses").stream().filter(r -> r.get("t_a_id").equals(wang)).findFirst().get()
				.get("t_a_state"));
		assertEquals(wang, prefs("userinfo").getString("u_address", ""));

		list.getChildAt(0).findViewById(R.id.rl_test_right).performClick();
		waitToast("地址删除成功");
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("李四 13900000000 文化路李四号 no", shown(list));
		assertEquals(null, id(uid, "王五"));

		list.getChildAt(0).findViewById(R.id.tv_swipea_bianji).performClick();
		Intent edit = next(manager);
		assertEquals(ChangeAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(li, edit.getStringExtra("t_a_id"));
	}

	/** Stores an address as the add screen sends it. */
	static void add(String uid, String name, String isDefault) {
		ConnectWeb.sendPost("http://app.shop.example/zuliao/ordersApi/userAddAddress",
				new String[] { "t_u_id", "t_a_tel", "t_a_name", "t_a_code", "t_a_add1", "t_a_add2", "t_a_state" },
				new String[] { uid, "13900000000", name, "450000", "113.6;34.7", "文化路" + name + "号", isDefault });
	}

	static String id(String uid, String name) {
		for (Map<String, String> a : store().table("addresses")) {
			if (a.get("t_u_id").equals(uid) && a.get("t_a_name").equals(name)) {
				return a.get("t_a_id");
			}
		}
		return null;
	}

	/** Each row: name, phone, address and whether its mark shows the default. */
	private static String shown(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			int mark = shadowOf(row.findViewById(R.id.iv_check_item_shipping).getBackground()).getCreatedFromResId();
			s.append(i > 0 ? " / " : "").append(text(row, R.id.tv_name_item_shipping)).append(" ")
					.append(text(row, R.id.tv_tel_item_shipping)).append(" ").append(text(row, R.id.tv_address_item_shipping))
					.append(mark == R.drawable.circle_yes ? " yes" : mark == R.drawable.circle_no ? " no" : " ?");
		}
		return s.toString();
	}
}
