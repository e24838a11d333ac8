/*
 * Tests the job board. Its single ListView swaps between a vacancy adapter and a job-seeker
 * adapter by tab, and its category and sort popups reload it. Every reload is detected through
 * loaded, which needs the previous adapter to tell the new one apart; passing a stale one could
 * return before the reload ends. column builds each row's view and reads one TextView, giving the
 * displayed order that the tests compare. Together the tests cover list contents, opening details,
 * sort and category persistence across tab switches, posting as a guest, and an unavailable server
 * emptying the list.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.adapter.JobhuntActivitiesAdapter;
import com.ac.adapter.JobhuntActivitiesQiuzhiAdapter;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

public class JobHuntTest extends AppTest {

	@Test
	public void vacanciesAreListedBySalaryAndOpenTheirDetail() {
		HomePageActivity home = start(HomePageActivity.class);
		// Tapping the home screen's recruitment item only records the started intent. The board is
		// then started from that intent.
		click(home, R.id.li_homepage_zhaopin);
		Intent open = next(home);
		assertEquals(JobHuntActivity.class.getName(), open.getComponent().getClassName());
		JobHuntActivity board = start(JobHuntActivity.class, open);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		List<String> names = column(list, R.id.tv_zhaopin_title);
		// Every seeded job is listed, so the row count equals the size of the jobs table.
		assertEquals(store().table("jobs").size(), names.size());
		// In the default order the lowest salary band comes first, so this row shows 0-3000 a
		// month.
		assertEquals("前台接待", names.get(0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("0-3000/月", text(row, R.id.tv_zhaopin_money));
		assertEquals("清泉洗浴中心", text(row, R.id.tv_zhaopin_company));
		assertEquals("二七区", text(row, R.id.tv_zhaopin_address));

		// Clicking row 0 opens the detail with that vacancy's id, "3", in the extra "i_z_id".
		list.performItemClick(row, 0, 0);
		Intent detail = next(board);
		assertEquals(JobHuntDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("i_z_id"));
	}

	@Test
	public void jobSeekersTabListsTheRésumésAndOpensOne() {
		JobHuntActivity board = start(JobHuntActivity.class);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		// Switches to the job-seekers tab. The old adapter is passed to loaded so that it waits
		// for the job-seeker adapter that replaces it.
		click(board, R.id.tv_jobhunt_qiuzhi);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesQiuzhiAdapter.class);
		// The seeded seeker is located by name, not position, so the check does not depend on
		// where the row sits.
		int i = column(list, R.id.tv_qiuzhi_name).indexOf("赵志强");
		View row = list.getAdapter().getView(i, null, list);
		assertEquals("3000-6000", text(row, R.id.tv_qiuzhi_money));
		assertEquals("足疗师", text(row, R.id.tv_qiuzhi_jobname));
		// The address is shown as province, city and district, each separated by two spaces.
		assertEquals("河南省  郑州市  中原区", text(row, R.id.tv_qiuzhi_address));
		assertEquals("为人踏实，手法娴熟，善于沟通。", text(row, R.id.tv_qiuzhi_info));

		list.performItemClick(row, i, i);
		Intent detail = next(board);
		assertEquals(QiuzhiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("i_q_id"));
	}

	@Test
	public void theSalarySortReordersTheVacancies() {
		JobHuntActivity board = start(JobHuntActivity.class);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		click(board, R.id.li_jobhunt_time);
		ListView pop = popupList();
		// The sort popup offers two entries, low-to-high at index 0 and high-to-low at index 1.
		assertEquals(List.of("薪资从低到高", "薪资从高到低"), column(pop, R.id.tv_popup_name));
		// Index 1 picks high-to-low. The view argument is null because only the position matters
		// to the click handler.
		pop.performItemClick(null, 1, 1);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesAdapter.class);
		// The three seeded vacancies in high-to-low salary order, the reverse of the default.
		assertEquals(List.of("推拿按摩师", "足疗技师", "前台接待"), column(list, R.id.tv_zhaopin_title));
	}

	@Test
	public void aCategoryPickShowsOnlyItsVacanciesAndAfterATabSwitchASortKeepsAllCategories() {
		JobHuntActivity board = start(JobHuntActivity.class);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		click(board, R.id.li_jobhunt_type);
		ListView pop = popupList();
		// The category popup has one row for each entry in the job_intentions table.
		assertEquals(store().table("job_intentions").size(), pop.getAdapter().getCount());
		int i = column(pop, R.id.tv_popup_first).indexOf("按摩师");
		pop.performItemClick(null, i, i);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesAdapter.class);
		// After the pick, only the single vacancy in that category remains.
		assertEquals(List.of("推拿按摩师"), column(list, R.id.tv_zhaopin_title));
		click(board, R.id.tv_jobhunt_qiuzhi);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesQiuzhiAdapter.class);
		click(board, R.id.tv_jobhunt_zhaopin);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesAdapter.class);
		// Returning to the vacancies tab brings back all three, so the tab switch dropped the
		// category filter.
		assertEquals(3, list.getAdapter().getCount());
		click(board, R.id.li_jobhunt_type);
		pop = popupList();
		// No category row is drawn in red, which shows that no category is still marked as
		// selected.
		int red = board.getResources().getColor(R.color.red);
		for (i = 0; i < pop.getAdapter().getCount(); i++) {
			TextView row = (TextView) pop.getAdapter().getView(i, null, pop).findViewById(R.id.tv_popup_first);
			assertTrue(row.getCurrentTextColor() != red);
		}
		// Closes the category popup before opening the sort popup.
		popup().dismiss();

		click(board, R.id.li_jobhunt_time);
		popupList().performItemClick(null, 1, 1);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesAdapter.class);
		// Sorting after the tab switch still lists all three vacancies, high to low, so the
		// dropped category is not applied again.
		assertEquals(List.of("推拿按摩师", "足疗技师", "前台接待"), column(list, R.id.tv_zhaopin_title));
	}

	@Test
	public void jobSeekersFollowTheChosenSortAlsoAfterACategoryPick() {
		// A name made unique by nanoTime modulo 100000; for example, a nanoTime ending in
		// 123456789 gives "高" followed by 56789.
		String name = "高" + System.nanoTime() % 100000;
		String uId = store().user(newUser()).get("u_id");
		// Adds a résumé straight through the server API. Its salary code "4" is the band that
		// PostJobTest shows as above 10000, higher than the seeded seeker's 3000-6000.
		post("postApi/addJobHuntingInfo", "i_u_id", uId, "i_q_name", name, "i_q_yixiang", "1", "i_q_currxinzi", "4");
		JobHuntActivity board = start(JobHuntActivity.class);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		click(board, R.id.tv_jobhunt_qiuzhi);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesQiuzhiAdapter.class);
		List<String> names = column(list, R.id.tv_qiuzhi_name);
		// The default ascending order puts the seeded seeker's lower band before the new résumé.
		assertTrue(names.indexOf("赵志强") < names.indexOf(name));

		click(board, R.id.li_jobhunt_time);
		popupList().performItemClick(null, 1, 1);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesQiuzhiAdapter.class);
		names = column(list, R.id.tv_qiuzhi_name);
		// After high-to-low is picked (index 1), the new résumé's higher band comes first.
		assertTrue(names.indexOf(name) < names.indexOf("赵志强"));

		click(board, R.id.li_jobhunt_type);
		ListView pop = popupList();
		int i = column(pop, R.id.tv_popup_first).indexOf("足疗师");
		pop.performItemClick(null, i, i);
		list = loaded(board, list.getAdapter(), JobhuntActivitiesQiuzhiAdapter.class);
		names = column(list, R.id.tv_qiuzhi_name);
		// After a category pick the new résumé must still be listed and still come before the
		// seeded seeker, so the category reload keeps the chosen sort.
		assertTrue(names.indexOf(name) >= 0 && names.indexOf(name) < names.indexOf("赵志强"));
	}

	@Test
	public void postingAsksAGuestToLogInFirst() {
		prefs("userinfo").edit().putString("userlogin", "0").commit();
		JobHuntActivity board = start(JobHuntActivity.class);
		click(board, R.id.tv_jobhunt_fabu);
		// For a guest, the post button starts the login screen and shows a login prompt.
		assertEquals(LoginActivity.class.getName(), next(board).getComponent().getClassName());
		waitToast("请登录账号...");

		login(USER, PASSWORD);
		click(board, R.id.tv_jobhunt_fabu);
		// The same board instance, without being restarted, now opens the posting screen, so the
		// login state is read when the button is tapped.
		assertEquals("back on the same board", PostJobActivirt.class.getName(), next(board).getComponent().getClassName());
		// A freshly started board behaves the same way.
		board = start(JobHuntActivity.class);
		click(board, R.id.tv_jobhunt_fabu);
		assertEquals(PostJobActivirt.class.getName(), next(board).getComponent().getClassName());
	}

	@Test
	public void withoutTheBackendEachLoadEndsSayingSoAndNoRowsOfTheOtherTabStay() {
		JobHuntActivity board = start(JobHuntActivity.class);
		ListView list = loaded(board, null, JobhuntActivitiesAdapter.class);
		// Marks the server as unavailable, so every request after this point fails.
		StandInServer.unavailable = true;
		// Each of the three taps starts a load that fails: the job-seekers tab, the category popup
		// and the vacancies tab.
		for (int tap : new int[] { R.id.tv_jobhunt_qiuzhi, R.id.li_jobhunt_type, R.id.tv_jobhunt_zhaopin }) {
			// Clears earlier toasts so that waitToast matches this tap's message and not the
			// previous loop pass's.
			ShadowToast.reset();
			click(board, tap);
			// Waits until running no longer reports the board, and only then checks the toast and
			// dialog.
			waitUntil(() -> !running(JobHuntActivity.class));
			waitToast("当前网络不可用");
			// The latest dialog has closed, so a failed load does not leave it on screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// The list's adapter is null, so no rows from the previously shown tab stay visible
			// after a failure.
			assertNull(list.getAdapter());
		}
	}

	/** Waits until the board shows a new adapter of the given type (another than before) and returns its list. */
	private static ListView loaded(JobHuntActivity board, ListAdapter before, Class<?> type) {
		// The board keeps one ListView for both tabs; only its adapter changes between them.
		ListView list = (ListView) board.findViewById(R.id.lv_jobhunt_listmain);
		waitUntil(() -> list.getAdapter() != before && type.isInstance(list.getAdapter()));
		return list;
	}

	/**
	 * Builds each row with getView(i, null, list) and reads the text of the given id, returning
	 * the texts in adapter order. Callers use it only after loaded or popupList, so the adapter is
	 * set.
	 */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}
}
