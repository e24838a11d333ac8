/*
 * Checks the feedback screen: text and phone sent from the mine tab's entry arrive as a feedback
 * row tied to the logged-in user, and empty text is refused with the screen left open.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

import java.util.Map;

public class FeedbackTest extends AppTest {

	@Test
	public void feedbackReachesTheServer() {
		login(USER, PASSWORD);
		Activity mine = mineTab();
		click(mine, R.id.li_setting_feedback);
		FeedbackActivity feedback = start(FeedbackActivity.class, next(mine));
		// nanoTime makes the text unique, so newest finds this test's row and not an older one
		// with the same text for USER.
		String text = "希望增加夜间服务 " + System.nanoTime();
		type(feedback, R.id.et_feedback_input, text);
		type(feedback, R.id.et_feedback_phone, USER);
		click(feedback, R.id.tv_feedback_submit);
		waitUntil(feedback::isFinishing);
		waitToast("意见反馈提交成功");

		Map<String, String> row = newest("feedback", "f_content", text);
		// The row carries the logged-in user's u_id and the phone that was typed as tel.
		assertEquals(store().user(USER).get("u_id"), row.get("u_id"));
		assertEquals(USER, row.get("tel"));
	}

	@Test
	public void emptyTextShowsTheMessage() {
		login(USER, PASSWORD);
		FeedbackActivity feedback = start(FeedbackActivity.class);
		// Only the phone is filled, so the refusal comes from the empty feedback text.
		type(feedback, R.id.et_feedback_phone, USER);
		click(feedback, R.id.tv_feedback_submit);
		waitToast("请完善相关信息");
		assertFalse(feedback.isFinishing());
	}
}
