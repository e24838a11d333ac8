/*
 * Checks the news tab against the server's store. The first test keeps the carousel rows of type
 * "2" and waits until both the news list and the carousel pager have adapters. It then compares
 * the counts, the first caption, and each news row's title, summary and time, and checks that
 * tapping row 1 opens the details screen with that row's z_id. The second test makes the server
 * unavailable and expects the screen to close, a no-network toast, and no loading dialog left
 * showing.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.looppic.ImageCycleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

public class MyMainTest extends AppTest {

	@Test
	public void newsTabShowsTheCarouselAndTheServersNewsAndOpensOne() {
		List<Map<String, String>> news = store().table("news");
		List<Map<String, String>> pics = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : store().table("carousel")) {
			if ("2".equals(c.get("type"))) {
				pics.add(c);
			}
		}
		MyMainActivity activity = start(MyMainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_news_listmain);
		ImageCycleView loop = (ImageCycleView) activity.findViewById(R.id.iv_loop_view);
		// The test relies on the ImageCycleView layout: the pager is its first child and the
		// caption TextView its second.
		final ViewPager pager = (ViewPager) loop.getChildAt(0);
		waitUntil(() -> list.getAdapter() != null && pager.getAdapter() != null);

		assertEquals(pics.size(), pager.getAdapter().getCount());
		assertEquals(pics.get(0).get("t_p_title"), ((TextView) loop.getChildAt(1)).getText().toString());
		assertEquals(news.size(), list.getAdapter().getCount());
		for (int i = 0; i < news.size(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each position, so
			// each row shows only its own item.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(news.get(i).get("z_title"), text(row, R.id.tv_news_title));
			assertEquals(news.get(i).get("z_sum"), text(row, R.id.tv_news_sum));
			assertEquals(news.get(i).get("z_time"), text(row, R.id.tv_news_time));
		}

		list.performItemClick(null, 1, 1);
		Intent detail = next(activity);
		assertEquals(NewDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(news.get(1).get("z_id"), detail.getStringExtra("z_id"));
	}

	@Test
	public void withoutTheServerTheNewsTabSaysSoAndStopsWaiting() {
		StandInServer.unavailable = true;
		start(MyMainActivity.class);
		waitUntil(() -> !running(MyMainActivity.class));
		waitUntil(() -> ShadowToast.showedToast("当前网络不可用"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
