/*
 * Exercises the home screen and its region screens against StandInServer. Covered: the located
 * address and shop lists, the carousel leading to a web page, and the province → city → county
 * chain updating the home address and stored coordinates. Also covered: offline endings, tile
 * navigation, and exit on a second back press. Robolectric records started intents rather than
 * launching them, so each hop is read with next(activity) and started explicitly with start.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;

import org.junit.Test;

import java.security.Permission;

import server.StandInServer;

public class HomePageTest extends AppTest {

	@Test
	public void locatesAndListsRecommendedAndNearbyShops() {
		HomePageActivity home = start(HomePageActivity.class, new Intent().putExtra("where", "0"));
		TextView address = (TextView) home.findViewById(R.id.tv_homepage_address);
		waitUntil(() -> "河南省郑州市金水区花园路1号".equals(address.getText().toString()));
		// The located longitude is stored in userinfo as a four-decimal string.
		assertEquals("113.6253", prefs("userinfo").getString("Longitude", ""));
		ListView tuijian = (ListView) home.findViewById(R.id.lv_tuijian_listmain);
		ListView near = (ListView) home.findViewById(R.id.lv_nearshopping_listmain);
		waitUntil(() -> tuijian.getAdapter() != null && near.getAdapter() != null);
		assertEquals("康足堂（金水店）", rowText(tuijian, 0, R.id.tv_tohome_shopping_name));
		assertEquals("悦足阁推拿", rowText(near, 0, R.id.tv_tohome_shopping_name));
		clickRow(near, 0);
		Intent shop = next(home);
		assertEquals(HomepageShoppingDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("s_id"));
	}

	@Test
	public void carouselSlideOpensItsPage() {
		HomePageActivity home = start(HomePageActivity.class);
		// The first child of iv_loop_view is treated as the pager. Its pages exist only after the
		// carousel data has loaded, hence the wait.
		ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.iv_loop_view)).getChildAt(0);
		waitUntil(() -> pager.getChildCount() > 0);
		assertTrue(pager.getChildAt(0).performClick());
		Intent page = next(home);
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("t_p_id"));
		WebView web = (WebView) start(WebviewActivity.class, page).findViewById(R.id.web_advert);
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The page body is loaded with loadDataWithBaseURL, and the shadow keeps the last call's
		// data for the check.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新用户首次预约技师上门，立减20元。"));
	}

	@Test
	public void chosenCountyBecomesHomesPlace() {
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.rl_homepage_dingwei);
		GetProvinceActivity province = start(GetProvinceActivity.class, next(home));
		// Each pick returns the intent of the next region screen, which is started by hand to
		// continue the chain. In the county list the chosen entry is row 2.
		GetCityActivity city = start(GetCityActivity.class, pick(province, R.id.lv_province_listmain, 0, "河南省"));
		GetCountyActivity county = start(GetCountyActivity.class, pick(city, R.id.lv_city_listmain, 0, "郑州市"));
		Intent main = pick(county, R.id.lv_country_listmain, 2, "二七区");
		// The home screen started first is updated directly by the county choice, along with the
		// stored coordinates.
		assertEquals("二七区", ((TextView) home.findViewById(R.id.tv_homepage_address)).getText().toString());
		assertEquals("113.6400", prefs("userinfo").getString("Longitude", ""));
		assertEquals("34.7240", prefs("userinfo").getString("Latitude", ""));

		// The county screen's result intent opens MainActivity. Its LocalActivityManager's current
		// activity is a new embedded HomePageActivity, which must show the same place.
		home = (HomePageActivity) start(MainActivity.class, main).getLocalActivityManager().getCurrentActivity();
		assertEquals("二七区", ((TextView) home.findViewById(R.id.tv_homepage_address)).getText().toString());
		ListView near = (ListView) home.findViewById(R.id.lv_nearshopping_listmain);
		waitUntil(() -> near.getAdapter() != null);
		// The first nearby shop now differs from the one listed at the default location.
		assertEquals("清泉洗浴中心", rowText(near, 0, R.id.tv_tohome_shopping_name));
	}

	@Test
	public void offlineHomeAndRegionListsEnd() {
		StandInServer.unavailable = true;
		start(HomePageActivity.class);
		start(GetProvinceActivity.class);
		start(GetCityActivity.class, new Intent().putExtra("u_sheng", "河南省"));
		start(GetCountyActivity.class, new Intent().putExtra("u_shi", "郑州市"));
		// Only one toast is awaited; after that each of the four screens must have finished.
		waitToast("当前网络不可用");
		waitUntil(() -> !running(HomePageActivity.class) && !running(GetProvinceActivity.class)
				&& !running(GetCityActivity.class) && !running(GetCountyActivity.class));
	}

	/** Waits for the region list, checks row {@code position} and taps it; returns the screen it starts. */
	private static Intent pick(Activity activity, int list, int position, String name) {
		ListView rows = (ListView) activity.findViewById(list);
		waitUntil(() -> rows.getAdapter() != null);
		// All three region lists use the same row layout, so the name is read from
		// tv_province_name in each.
		assertEquals(name, rowText(rows, position, R.id.tv_province_name));
		clickRow(rows, position);
		return next(activity);
	}

	@Test
	public void tilesOpenTheirScreens() {
		HomePageActivity home = start(HomePageActivity.class);
		assertEquals(ToHomeMainActivity.class, tile(home, R.id.li_homepage_home));
		assertEquals(MerchantDealsActivity.class, tile(home, R.id.li_homepage_merchantdeals));
	}

	private static Class<?> tile(Activity home, int id) {
		click(home, id);
		try {
			// Class.forName turns the started component name back into a class, so the caller can
			// compare Class objects.
			return Class.forName(next(home).getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void secondBackWithinASecondExits() {
		HomePageActivity home = start(HomePageActivity.class);
		// Only ACTION_DOWN is dispatched. The first press is consumed and only arms the exit.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.dispatchKeyEvent(back));
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second press calls System.exit. This SecurityManager turns that call into an
		// exception so the test JVM keeps running. Its empty checkPermission lets the old manager
		// be set back afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// Sent straight after the first press, so well inside one second.
			home.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so a failed assertion cannot leave the exit trap installed.
			System.setSecurityManager(before);
		}
		// The activity is already finishing, so finish ran before the intercepted System.exit
		// call.
		assertTrue(home.isFinishing());
	}
}
