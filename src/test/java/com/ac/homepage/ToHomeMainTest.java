/*
 * Tests the home-visit screen, whose technician tab and shop tab share the ListView
 * lv_tohome_listmain. Each filter or sort is picked from a pop-up through reload(), which waits
 * until the adapter changes, and rows are compared as joined text. The third test removes the
 * backend and checks that every tab switch or filter ends with the offline toast and an empty
 * list.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.adapter.TohomeShoppingAdapter;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class ToHomeMainTest extends AppTest {

	@Test
	public void theTechniciansAreFilteredByStateSortedByScoreAndOpenTheirDetails() {
		ToHomeMainActivity a = start(ToHomeMainActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_tohome_listmain);
		// The technician tab loads on start unfiltered, and its state label shows the default
		// before any pick.
		waitUntil(() -> list.getAdapter() != null);
		assertTrue(rows(list).contains("李建国 男 从业八年，手法沉稳，擅长足底反射区按摩。 接单中"));
		assertTrue(String.join("|", rows(list)).contains("王秀兰 女"));
		assertEquals("全部", text(a, R.id.tv_jobhunt_first));

		click(a, R.id.li_jobhunt_type);
		// Row 1 of the state pop-up is the working state; after it is picked, every row ends with
		// that state.
		assertEquals("工作中", rows(popupList()).get(1));
		reload(list, 1);
		assertTrue(rows(list).contains("王秀兰 女 国家二级按摩师，手法轻柔细致。 工作中"));
		assertTrue(rows(list).stream().allMatch(r -> r.endsWith("工作中")));
		assertEquals("工作中", text(a, R.id.tv_jobhunt_first));

		// The state is reset to row 0 first, so the sort check that follows is not narrowed by the
		// earlier filter.
		click(a, R.id.li_jobhunt_type);
		reload(list, 0);
		click(a, R.id.li_jobhunt_time);
		// Sort row 1, by score from high to low, shows only technicians taking orders, as the next
		// assertion checks.
		reload(list, 1);
		assertEquals("评分从高到低", text(a, R.id.tv_jobhunt_second));
		assertTrue(rows(list).stream().allMatch(r -> r.endsWith("接单中")));
		// Scores come from the activity's static lis_action, which backs the rows, and must never
		// rise; starting from 5 also requires the first score to be at most 5.
		float last = 5;
		for (int i = 0; i < list.getCount(); i++) {
			float score = Float.parseFloat(ToHomeMainActivity.lis_action.get(i).get("u_score").toString());
			assertTrue(score <= last);
			last = score;
		}

		// The row is found by its text because sorting moves it; clicking that position passes the
		// technician's s_j_id, u_jobstate and u_id on.
		int row = rows(list).indexOf("李建国 男 从业八年，手法沉稳，擅长足底反射区按摩。 接单中");
		list.performItemClick(null, row, row);
		Intent detail = next(a);
		assertEquals(TechnicianDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("s_j_id"));
		assertEquals("1", detail.getStringExtra("u_jobstate"));
		assertEquals("2", detail.getStringExtra("u_id"));
	}

	@Test
	public void theShopsAreSortedByPriceFilteredByClassAndOpenTheirPage() {
		ToHomeMainActivity a = start(ToHomeMainActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_tohome_listmain);
		waitUntil(() -> list.getAdapter() != null);
		click(a, R.id.tv_tohome_shopping);
		// The wait is on the TohomeShoppingAdapter type rather than on any change, so technician
		// rows are never read as shops.
		waitUntil(() -> list.getAdapter() instanceof TohomeShoppingAdapter);
		assertTrue(String.join("|", rows(list)).contains("康足堂（金水店）"));
		assertTrue(String.join("|", rows(list)).contains("悦足阁推拿 人均 ￥108/人"));
		// A shop from the steam-bath screen's data does not appear on this tab.
		assertTrue(!String.join("|", rows(list)).contains("清泉洗浴中心"));

		click(a, R.id.li_jobhunt_time_two);
		// Price sort row 1, from high to low, leaves two shops with the dearer one first.
		reload(list, 1);
		assertEquals("价格从高到低", text(a, R.id.tv_jobhunt_second_two));
		assertEquals(2, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("悦足阁推拿"));
		assertTrue(rows(list).get(1), rows(list).get(1).startsWith("康足堂（金水店） 人均 ￥88/人 惠 经典足疗 ￥ 98"));

		click(a, R.id.li_jobhunt_type_two);
		assertTrue(rows(popupList()).contains("推拿理疗"));
		// The row index is looked up by label, so the test does not depend on the order of the
		// classes.
		reload(list, rows(popupList()).indexOf("推拿理疗"));
		assertEquals("推拿理疗", text(a, R.id.tv_jobhunt_first_two));
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("悦足阁推拿"));

		// Only one shop remains, so position 0 opens its page with s_id "2".
		list.performItemClick(null, 0, 0);
		Intent shop = next(a);
		assertEquals(HomepageShoppingDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("s_id"));
	}

	@Test
	public void withoutTheBackendEachLoadEndsSayingSoAndNoRowsOfTheOtherTabStay() {
		ToHomeMainActivity a = start(ToHomeMainActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_tohome_listmain);
		waitUntil(() -> list.getAdapter() != null);
		StandInServer.unavailable = true;
		// Each tap starts a fresh load: switching to shops, opening the shop class filter, then
		// switching back to technicians; the toast shadow is reset each time so that waitToast
		// sees this tap's toast and not an earlier one.
		for (int tap : new int[] { R.id.tv_tohome_shopping, R.id.li_jobhunt_type_two, R.id.tv_tohome_jianzhi }) {
			ShadowToast.reset();
			click(a, tap);
			waitUntil(() -> !running(ToHomeMainActivity.class));
			waitToast("当前网络不可用");
			// A failed load clears the adapter, so no rows of the tab left behind stay on screen.
			assertNull(list.getAdapter());
		}
	}

	/** Picks a row of the pop-up and waits for the list that it reloads. */
	private static void reload(ListView list, int position) {
		// The adapter is captured before pick() because a reload sets a new one; comparing
		// references shows when the choice has been applied.
		Object before = list.getAdapter();
		pick(position);
		waitUntil(() -> list.getAdapter() != before);
	}
}
