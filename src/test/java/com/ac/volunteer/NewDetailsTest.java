/*
 * Opens the details screen for the first news row. It checks that the title, source, time and web
 * page content come from that row, and that tapping the share icon shows a new one-key share
 * carrying the fixed text. A second test asks for an id that is not in the store and expects the
 * no-data toast.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ac.AppTest;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

public class NewDetailsTest extends AppTest {

	@Test
	public void showsTheNewsAndSharesIt() {
		Map<String, String> z = store().table("news").get(0);
		NewDetailsActivity activity = start(NewDetailsActivity.class, new Intent().putExtra("z_id", z.get("z_id")));
		TextView title = (TextView) activity.findViewById(R.id.tv_newdetail_title);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals(z.get("z_title"), title.getText().toString());
		assertEquals(z.get("z_source"), ((TextView) activity.findViewById(R.id.tv_newdetail_come)).getText().toString());
		assertEquals(z.get("z_time"), ((TextView) activity.findViewById(R.id.tv_newdetail_time)).getText().toString());
		String page = Shadows.shadowOf((WebView) activity.findViewById(R.id.newsdetail_webViewcon))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(z.get("z_content")));

		// getLastShown is static and can hold a share left over from an earlier test. The new
		// share is therefore judged by identity against the one shown before the click, not by
		// being non-null.
		OnekeyShare before = OnekeyShare.getLastShown();
		click(activity, R.id.iv_homepage_collect);
		OnekeyShare share = OnekeyShare.getLastShown();
		assertNotSame(before, share);
		assertEquals("关爱健康 从脚做起", share.getText());
	}

	@Test
	public void unknownNewsSaysNoData() {
		start(NewDetailsActivity.class, new Intent().putExtra("z_id", "999999"));
		waitToast("暂无数据");
	}
}
