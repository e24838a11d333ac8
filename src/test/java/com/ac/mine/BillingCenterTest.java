/*
 * Checks the billing center, which groups a user's bills by month into list blocks with a heading
 * each, pages through the months and filters them by type through a pop-up. The first test seeds a
 * top-up in an earlier month. It then makes a balance purchase and a withdrawal through server
 * calls, so those bills carry the month the server writes, and compares the first two groups under
 * each filter. The second test seeds four months to check paging up to the last page and a failed
 * load. pick and shown read the screen through the HEADS and LISTS ids.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class BillingCenterTest extends AppTest {

	/**
	 * The headings and lists of the first two month groups, paired by index: HEADS[g] titles
	 * LISTS[g].
	 */
	private static final int[] HEADS = { R.id.tv_one_billing_center, R.id.tv_two_billing_center };
	private static final int[] LISTS = { R.id.list_one_billing_center, R.id.list_two_billing_center };

	@Test
	public void billsByMonthAndType() {
		String phone = newLoggedInUser();
		start(BillingCenterActivity.class);
		waitToast("暂无账单");

		// a top-up of an earlier month, then a goods order paid from the balance and a withdrawal
		String uid = store().user(phone).get("u_id");
		// The bill is built from key/value pairs; ym is the month the screen groups by, and
		// u_b_kind "2" is the kind the 充值 filter shows later.
		Map<String, String> old = new LinkedHashMap<>();
		String[] kv = { "u_id", uid, "u_b_title", "账户充值", "u_b_money", "+500.00", "u_b_umoney", "500.00", "u_b_time",
				"2024-01-05 10:00:00", "ym", "2024-01", "u_b_kind", "2" };
		for (int i = 0; i < kv.length; i += 2) {
			old.put(kv[i], kv[i + 1]);
		}
		store().table("bills").add(old);
		// The balance matches the seeded top-up, so the later running balances follow from it:
		// 500.00 − 39.00 = 461.00 after the purchase, and 461.00 − 100.00 = 361.00 after the
		// withdrawal.
		store().user(phone).put("u_money", "500.00");
		post("pingApi/userBalancePayCommodityOrderIOS", "u_id", uid, "res", "[{\"stands\":\"1\",\"nums\":\"1\"}]");
		post("userApi/userSubmitTixian", "u_id", uid, "type", "1", "name", "张三", "cardnumber", "6222000011112222", "money",
				"100", "yinhangName", "工商银行");
		// get(2) is the third bill of the user, which is written by the server calls above, so its
		// ym is the month those calls used.
		String ym = store().bills(uid).get(2).get("ym");
		// For example, "2024-01" becomes "2024年01月": the first four characters are the year and
		// substring(5) is the two-digit month.
		String month = ym.substring(0, 4) + "年" + ym.substring(5) + "月";

		BillingCenterActivity bills = start(BillingCenterActivity.class);
		waitUntil(() -> ((ListView) bills.findViewById(LISTS[0])).getChildCount() > 0);
		// The newer month comes first, and within it the withdrawal comes before the purchase;
		// each row shows title, signed amount and the balance after it.
		assertEquals(month + ": 提现 -100.00 361.00, 商城购物 -39.00 461.00 / 2024年01月: 账户充值 +500.00 500.00",
				shown(bills));
		// Both months fit on the first page, so moving right reports that there is no more data
		// and moving left reports the first page.
		click(bills, R.id.iv_right_billing_center);
		waitToast("已无更多数据");
		click(bills, R.id.iv_left_billing_center);
		waitToast("已到达第一页");

		pick(bills, "提现");
		// A filter that matches one month leaves the second group empty, which shows as " / :"
		// with an empty heading and no rows.
		assertEquals(month + ": 提现 -100.00 361.00 / :", shown(bills));
		pick(bills, "充值");
		assertEquals("2024年01月: 账户充值 +500.00 500.00 / :", shown(bills));
		pick(bills, "消费");
		assertEquals(month + ": 商城购物 -39.00 461.00 / :", shown(bills));
	}

	@Test
	public void theLastPageAndAFailedLoadLeaveNoWorkRunning() {
		String uid = store().user(newLoggedInUser()).get("u_id");
		// Only 2024-03 gets kind "3", so the 提现 filter later matches a single month.
		for (String ym : new String[] { "2024-01", "2024-02", "2024-03", "2024-04" }) {
			Map<String, String> b = new LinkedHashMap<>();
			String[] kv = { "u_id", uid, "u_b_title", "账户充值", "u_b_money", "+10.00", "u_b_umoney", "10.00", "u_b_time",
					ym + "-05 10:00:00", "ym", ym, "u_b_kind", ym.endsWith("3") ? "3" : "2" };
			for (int i = 0; i < kv.length; i += 2) {
				b.put(kv[i], kv[i + 1]);
			}
			store().table("bills").add(b);
		}
		BillingCenterActivity bills = start(BillingCenterActivity.class);
		// A filled third list means the first page holds three months, newest first: 04, 03 and
		// 02, which leaves 2024-01 for the next page.
		waitUntil(() -> ((ListView) bills.findViewById(R.id.list_three_billing_center)).getChildCount() > 0);
		// a type with one month, then all types again: the full first page is not the last
		pick(bills, "提现");
		pick(bills, "全部");
		// After the filter round trip, moving right has to load the page that holds 2024-01
		// instead of treating the first page as the end.
		click(bills, R.id.iv_right_billing_center);
		waitUntil(() -> ((TextView) bills.findViewById(HEADS[0])).getText().toString().equals("2024年01月"));
		// The 2024-01 page is the last one, so a further move right only shows the toast, and the
		// wait then needs running to turn false for the screen.
		click(bills, R.id.iv_right_billing_center);
		waitToast("已无更多数据");
		waitUntil(() -> !running(BillingCenterActivity.class));

		// The failure is triggered by a page move, not the first load, so that path must also show
		// the toast and dismiss its dialog.
		StandInServer.unavailable = true;
		click(bills, R.id.iv_left_billing_center);
		waitToast("当前网络不可用");
		waitUntil(() -> !running(BillingCenterActivity.class) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the type pop-up from the title and picks the entry with this label, waiting for the reload. */
	private static void pick(BillingCenterActivity bills, String label) {
		// Each reload sets a new adapter on the first list, so the wait at the end only returns
		// once the filtered data are in place.
		ListAdapter before = ((ListView) bills.findViewById(LISTS[0])).getAdapter();
		click(bills, R.id.tv_top_middle);
		// The entries are matched by label, not position; a label that matches no entry clicks
		// nothing, and the adapter then never changes.
		for (int id : new int[] { R.id.one, R.id.two, R.id.three, R.id.four }) {
			TextView item = (TextView) popup().getContentView().findViewById(id);
			if (item.getText().toString().equals(label)) {
				item.performClick();
			}
		}
		waitUntil(() -> ((ListView) bills.findViewById(LISTS[0])).getAdapter() != before);
	}

	/** The first two groups as shown: heading, then each row's title, amount and balance. */
	private static String shown(BillingCenterActivity bills) {
		waitUntil(() -> true);
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < 2; g++) {
			s.append(g > 0 ? " / " : "").append(((TextView) bills.findViewById(HEADS[g])).getText()).append(":");
			ListView list = (ListView) bills.findViewById(LISTS[g]);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				s.append(i > 0 ? "," : "").append(" ").append(text(row, R.id.tv_type_item_billing)).append(" ")
						.append(text(row, R.id.tv_num_item_billing)).append(" ").append(text(row, R.id.tv_allnum_item_billing));
			}
		}
		return s.toString();
	}
}
