/*
 * Tests résumé posting from the job board. The personal-info form, the self-evaluation and
 * job-intention forms, and the work and training forms all save to the account's newest résumé,
 * which the job-seekers tab and detail then show. Helpers check which screen was started (opened),
 * wait for a form to close with its success message (added), and pick popup options by index
 * (choose). Option indexes map to stored codes one higher, such as sex index 1 to "2". The
 * job-intention list loads asynchronously, so choosing from it or saving must come after it
 * arrives or fails.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.adapter.JobhuntActivitiesAdapter;
import com.ac.adapter.JobhuntActivitiesQiuzhiAdapter;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.StandInServer;

public class PostJobTest extends AppTest {

	@Test
	public void aNewUserPostsARésuméThatShowsOnTheJobSeekersTab() {
		String tel = newLoggedInUser();
		JobHuntActivity board = start(JobHuntActivity.class);
		click(board, R.id.tv_jobhunt_fabu);
		// Posting from the board starts the résumé hub, from which every form is opened.
		PostJobActivirt hub = start(PostJobActivirt.class, opened(board, PostJobActivirt.class));

		click(hub, R.id.rela_one);
		ChangePersonalActivity personal = start(ChangePersonalActivity.class, opened(hub, ChangePersonalActivity.class));
		// A unique name, nanoTime modulo 100000 after the surname, so the résumé can be found in
		// the list.
		String name = "孙" + System.nanoTime() % 100000;
		type(personal, R.id.edie_one, name);
		type(personal, R.id.edie_four, tel);
		type(personal, R.id.edie_nine, "410105199503150021");
		type(personal, R.id.edie_ten, "sun@example.com");
		// Sex option index 1 is stored as i_q_sex "2" and shown as female on the detail.
		choose(personal, R.id.rela_two, 1);
		click(personal, R.id.rela_three);
		// Year, month and day are picked on three wheels and stored without zero padding.
		pick(R.id.one, "1995");
		pick(R.id.two, "3");
		pick(R.id.three, "15");
		// State option index 2 is stored as i_q_state "3".
		choose(personal, R.id.rela_five, 2);
		choose(personal, R.id.rela_six, 1);
		click(personal, R.id.rela_seven);
		pick(R.id.one, "河南省");
		pick(R.id.two, "郑州市");
		pick(R.id.three, "中原区");
		choose(personal, R.id.rela_eight, 0);
		choose(personal, R.id.rela_oneone, 0);
		// Salary option index 3 is stored as i_q_currxinzi "4" and shown on the board as above
		// 10000.
		choose(personal, R.id.rela_onetwo, 3);
		click(personal, R.id.rela_onethree);
		// Only the district is picked for the household. The saved value keeps the same province
		// and city as picked before, with this district.
		pick(R.id.three, "二七区");
		choose(personal, R.id.rela_onefour, 0);
		// The job-intention names arrive asynchronously. Choosing from their popup before
		// qiuzhi_name is set would find no list.
		waitUntil(() -> ReflectionHelpers.getField(personal, "qiuzhi_name") != null);
		// Intention index 3 is stored as i_c_id "4" and shown as the row's job name.
		choose(personal, R.id.rela_onefour_qiuzhi, 3);
		assertEquals("在职-考虑机会", text(personal, R.id.tv_five));
		assertEquals("店长", text(personal, R.id.tv_onefour_qiuzhi));
		click(personal, R.id.tv_top_right);
		added(personal);
		// Reads the newest résumé stored for this user, since the form saves to the server.
		Map<String, String> résumé = résumé(tel);
		assertEquals(name, résumé.get("i_q_name"));
		assertEquals("2", résumé.get("i_q_sex"));
		assertEquals("1995-3-15", résumé.get("i_q_birthday"));
		assertEquals("3", résumé.get("i_q_state"));
		assertEquals("河南省  郑州市  中原区", résumé.get("i_q_wohnort"));
		assertEquals("河南省  郑州市  二七区", résumé.get("i_q_household"));
		assertEquals("4", résumé.get("i_q_currxinzi"));
		assertEquals("4", résumé.get("i_c_id"));

		click(hub, R.id.rela_six);
		SelfEvaluationActivity self = start(SelfEvaluationActivity.class, opened(hub, SelfEvaluationActivity.class));
		type(self, R.id.et_selfevaluation_qiuzhi, "吃苦耐劳，善于沟通");
		click(self, R.id.tv_selfevaluation_submit);
		added(self);

		click(hub, R.id.rela_four);
		JobIntentionActivity want = start(JobIntentionActivity.class, opened(hub, JobIntentionActivity.class));
		type(want, R.id.et_intention_qiuzhi, "足疗店店长");
		click(want, R.id.tv_jobintent_submit);
		added(want);

		board = start(JobHuntActivity.class);
		ListView list = (ListView) board.findViewById(R.id.lv_jobhunt_listmain);
		waitUntil(() -> list.getAdapter() instanceof JobhuntActivitiesAdapter);
		click(board, R.id.tv_jobhunt_qiuzhi);
		waitUntil(() -> list.getAdapter() instanceof JobhuntActivitiesQiuzhiAdapter);
		int i = 0;
		// Steps through the rows until one shows the unique name.
		while (!name.equals(text(list.getAdapter().getView(i, null, list), R.id.tv_qiuzhi_name))) {
			i++;
		}
		View row = list.getAdapter().getView(i, null, list);
		assertEquals("店长", text(row, R.id.tv_qiuzhi_jobname));
		// The board shows the highest salary band's label for code "4".
		assertEquals("10000以上", text(row, R.id.tv_qiuzhi_money));
		assertEquals("吃苦耐劳，善于沟通", text(row, R.id.tv_qiuzhi_info));
		list.performItemClick(row, i, i);
		QiuzhiDetailActivity detail = start(QiuzhiDetailActivity.class, opened(board, QiuzhiDetailActivity.class));
		// The detail loads asynchronously, so the test waits for the name before reading the other
		// fields.
		waitUntil(() -> text(detail, R.id.tv_qiuzhi_first_name).equals(name));
		// The detail shows the text entered in the job-intention form.
		assertEquals("足疗店店长", text(detail, R.id.tv_qiuzhi_third_type));
		assertEquals("吃苦耐劳，善于沟通", text(detail, R.id.tv_qiuzhi_second_info));
		assertEquals("女", text(detail, R.id.tv_qiuzhi_first_sex));
	}

	@Test
	public void workAndTrainingAreKeptWithTheRésuméAndEducationIsTheTrainingFormUnderItsOwnTitle() {
		String tel = newLoggedInUser();
		// The hub is started directly; tapping post on the board is not needed for these forms.
		PostJobActivirt hub = start(PostJobActivirt.class);

		click(hub, R.id.rela_three);
		submit(start(HandsOnActivity.class, opened(hub, HandsOnActivity.class)), R.id.et_handson_work,
				R.id.tv_handson_submit, "三年足疗店工作");
		// The work-experience form stores its text as i_q_jobjingyan.
		assertEquals("三年足疗店工作", résumé(tel).get("i_q_jobjingyan"));

		click(hub, R.id.rela_five);
		submit(start(TrainingExperienceActivity.class, opened(hub, TrainingExperienceActivity.class)),
				R.id.et_training_input, R.id.tv_training_submit, "中医推拿培训");
		// The training form stores its text as i_q_peixun.
		assertEquals("中医推拿培训", résumé(tel).get("i_q_peixun"));

		click(hub, R.id.rela_two);
		EducationExperienceActivity education = start(EducationExperienceActivity.class,
				opened(hub, EducationExperienceActivity.class));
		// Only the education screen's title is checked.
		assertEquals("教育经历", text(education, R.id.tv_top_middle));
	}

	@Test
	public void emptyFieldsShowTheAppsMessage() {
		// Only name and phone are filled, so saving is refused and the form stays open.
		ChangePersonalActivity personal = start(ChangePersonalActivity.class);
		type(personal, R.id.edie_one, "周敏");
		type(personal, R.id.edie_four, "13900000000");
		click(personal, R.id.tv_top_right);
		waitToast("请将必填项填写完整");
		assertFalse(personal.isFinishing());

		// Each of the four text forms refuses an empty submit with its own message.
		click(start(SelfEvaluationActivity.class), R.id.tv_selfevaluation_submit);
		waitToast("请输入自我评价内容");
		click(start(JobIntentionActivity.class), R.id.tv_jobintent_submit);
		waitToast("请输入求职意向");
		click(start(HandsOnActivity.class), R.id.tv_handson_submit);
		waitToast("请输入工作经验内容");
		click(start(TrainingExperienceActivity.class), R.id.tv_training_submit);
		waitToast("请输入培训经历内容");
	}

	@Test
	public void aRésuméSavedWithoutAJobIntentionChosenHasNoneAlsoWhenTheirListDidNotLoad() {
		String tel = newLoggedInUser();
		// Started while the server is unavailable, so this form's job-intention list never loads.
		StandInServer.unavailable = true;
		ChangePersonalActivity failed = start(ChangePersonalActivity.class);
		waitUntil(() -> !running(ChangePersonalActivity.class));
		StandInServer.unavailable = false;
		// Started after the server is back, so its list loads. Neither form picks an intention.
		ChangePersonalActivity loaded = start(ChangePersonalActivity.class);
		waitUntil(() -> ReflectionHelpers.getField(loaded, "qiuzhi_name") != null);
		for (ChangePersonalActivity personal : new ChangePersonalActivity[] { loaded, failed }) {
			type(personal, R.id.edie_one, "周敏");
			type(personal, R.id.edie_four, tel);
			choose(personal, R.id.rela_two, 1);
			choose(personal, R.id.rela_five, 0);
			choose(personal, R.id.rela_six, 0);
			((TextView) personal.findViewById(R.id.tv_three)).setText("1995-3-15");
			((TextView) personal.findViewById(R.id.tv_seven)).setText("河南省  郑州市  中原区");
			click(personal, R.id.tv_top_right);
			added(personal);
			// Whether or not the list loaded, a résumé saved without a chosen intention stores an
			// empty i_c_id.
			assertEquals("", résumé(tel).get("i_c_id"));
		}
	}

	/** The intent the screen started, checking that it opens the given one. */
	private static Intent opened(Activity from, Class<?> screen) {
		// Takes the next started intent and fails unless it targets the given screen.
		Intent intent = next(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Types the text, taps the form's submit button and waits for the form to close with the
	 * success message.
	 */
	private static void submit(Activity form, int input, int button, String text) {
		type(form, input, text);
		click(form, button);
		added(form);
	}

	/** Waits until the form closes with the app's message. */
	private static void added(Activity form) {
		// Waits until the form is finishing, then checks that the latest toast is the success
		// message.
		waitUntil(form::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps a row of the personal-info screen and the option at the index in the list that pops up. */
	private static void choose(Activity activity, int row, int index) {
		click(activity, row);
		assertTrue(popup().isShowing());
		// The options are read from the popup's own list by index, building each row to click it.
		ListView list = (ListView) popup().getContentView().findViewById(R.id.pop_lise_change_personal);
		assertTrue(list.getAdapter().getView(index, null, list).performClick());
	}

	/** The résumé the server keeps for the account with this phone. */
	private static Map<String, String> résumé(String tel) {
		// Looks up the user id by phone and returns that user's newest row in the resumes table.
		return newest("resumes", "i_u_id", store().user(tel).get("u_id"));
	}
}
