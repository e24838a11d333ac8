/*
 * Changes the nickname from the Mine tab. The test waits for the tab's balance to load, then goes
 * through settings into the nickname screen and checks that an empty submit is refused. It then
 * saves a name and checks it in three places: the server's store, a freshly opened Mine tab, and
 * the prefilled field of a new nickname screen.
 */
package com.ac.volunteer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ac.AppTest;
import com.ac.mine.Mine_SettingActivity;

import org.junit.Test;

public class ChangeNicknameTest extends AppTest {

	@Test
	public void theNewNicknameShowsOnTheMineTab() {
		String phone = newLoggedInUser();
		Activity mine = mineTab();
		waitUntil(() -> "0.00元".equals(text(mine, R.id.tv_setting_money)));
		click(mine, R.id.li_setting_collect);
		Mine_SettingActivity settings = start(Mine_SettingActivity.class, next(mine));
		click(settings, R.id.tv_minesetting_nickname);
		ChangeNicknameActivity nick = start(ChangeNicknameActivity.class, next(settings));
		click(nick, R.id.tv_top_right);
		waitToast("请输入新昵称");
		type(nick, R.id.et_change_nickanme, "小明");
		click(nick, R.id.tv_top_right);
		// The store is read only after the screen has closed and the success toast has shown, so
		// the save has already reached it.
		waitUntil(nick::isFinishing);
		waitToast("修改成功");
		assertEquals("小明", store().user(phone).get("u_name"));

		Activity again = mineTab();
		waitUntil(() -> "小明".equals(text(again, R.id.tv_setting_nickname)));
		assertEquals("小明", text(start(ChangeNicknameActivity.class), R.id.et_change_nickanme));
	}
}
