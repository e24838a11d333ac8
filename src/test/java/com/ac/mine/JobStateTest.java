/*
 * Checks the job-state switch on the mine tab for a user whose u_type is "3". A list dialog
 * chooses the state, and the label, u_jobstate in the store and u_level in the preferences follow
 * the choice. On reopening, the dialog checks the first entry, not the saved one, so confirming at
 * once switches back.
 */
package com.ac.mine;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JobStateTest extends AppTest {

	@Test
	public void aTechnicianSwitchesToWorkingAndBackToTheFirstChoiceAsShown() {
		String phone = newUser();
		// u_type "3" is what makes the switch visible, as the next assertion requires.
		store().user(phone).put("u_type", "3");
		login(phone, PASSWORD);
		SettingMainActivity mine = start(SettingMainActivity.class);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_mine_jiedan).getVisibility());
		click(mine, R.id.tv_mine_jiedan);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// performItemClick at position 1 selects the second entry before the positive button
		// confirms it.
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("设置成功");
		assertEquals("工作中", text(mine, R.id.tv_mine_jiedan));
		assertEquals("1", prefs("userinfo").getString("u_level", ""));
		// The second entry stores u_jobstate "2"; the first entry, confirmed below, stores "1".
		assertEquals("2", store().user(phone).get("u_jobstate"));

		// Clearing the toasts makes the second waitToast need a toast from this change.
		ShadowToast.reset();
		click(mine, R.id.tv_mine_jiedan);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The reopened dialog checks position 0 even though "2" was saved, so confirming without a
		// change stores "1".
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("设置成功");
		assertEquals("接单中", text(mine, R.id.tv_mine_jiedan));
		assertEquals("1", store().user(phone).get("u_jobstate"));
	}
}
