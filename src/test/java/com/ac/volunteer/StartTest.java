/*
 * Checks start-up. After three seconds of main-looper time, the splash screen starts Main, whose
 * tab host holds the four labelled tabs with the selected one red and the others black_bottom.
 * Switching to tab 2 turns its label red and brings up the news activity, and the test waits for
 * that activity's list to load before it ends.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ac.AppTest;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void splashOpensTheFourTabsWithTheChosenOneInRed() {
		SplishActivity splash = start(SplishActivity.class);
		// idleFor moves the paused main looper's clock forward and runs every post due within
		// three seconds, including the splash's start of Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = next(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity activity = start(MainActivity.class, main);
		TabHost host = (TabHost) activity.findViewById(R.id.tabhost);
		TabWidget tabs = host.getTabWidget();
		String[] labels = { "首页", "商城", "资讯", "我的" };
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], title(tabs, i).getText().toString());
		}
		int red = activity.getResources().getColor(R.color.red);
		assertEquals(red, title(tabs, 0).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.black_bottom), title(tabs, 2).getCurrentTextColor());

		host.setCurrentTab(2);
		assertEquals(red, title(tabs, 2).getCurrentTextColor());
		MyMainActivity news = (MyMainActivity) activity.getLocalActivityManager().getCurrentActivity();
		// the news tab's list comes before the test ends, so its reply reaches no later test
		waitUntil(() -> ((ListView) news.findViewById(R.id.lv_news_listmain)).getAdapter() != null);
	}

	/**
	 * Returns the label of tab i, which is the android.R.id.title TextView inside that tab's
	 * indicator view.
	 */
	private static TextView title(TabWidget tabs, int i) {
		return (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
	}
}
