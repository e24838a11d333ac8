/*
 * Covers chatting with the TECHNICIAN user: starting from the technician page, sending a message,
 * finding it again in a new chat screen, and listing the technician as a contact from the home
 * page. chatWithTechnician is the shared entry: it opens the page for the technician's newest
 * service and taps chat, after which the contact list holds that technician. The last test holds
 * the store's lock while three contact lists are finished, recreated and stopped, then checks
 * where the replies land.
 */
package com.ac.huanxin.shopmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.homepage.HomePageActivity;
import com.ac.homepage.TechnicianDetailActivity;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class ChatTest extends AppTest {

	@Test
	public void aMessageSentToATechnicianIsShownAndKept() {
		newLoggedInUser();
		// The chat intent names the technician by userId; starting ChatActivity stores that id in
		// userinfo as u_totel.
		Intent chat = chatWithTechnician();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(TECHNICIAN, chat.getStringExtra("userId"));

		ChatActivity activity = start(ChatActivity.class, chat);
		assertEquals(TECHNICIAN, prefs("userinfo").getString("u_totel", ""));
		assertEquals(TECHNICIAN, text(activity.findViewById(R.id.container), R.id.tv_top_middle));
		type(activity, R.id.et_chat_input, "明天下午三点可以上门吗");
		click(activity, R.id.tv_chat_send);
		// Sending clears the input and appends a row sent by the user as the list's last item.
		assertEquals("", text(activity.findViewById(R.id.container), R.id.et_chat_input));
		assertEquals("明天下午三点可以上门吗", lastMessage(activity));
		// Back finishes the chat, yet a new ChatActivity given only the userId extra still shows
		// the message, so messages outlive the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		ChatActivity again = start(ChatActivity.class, new Intent().putExtra("userId", TECHNICIAN));
		assertEquals("明天下午三点可以上门吗", lastMessage(again));
	}

	@Test
	public void theContactListShowsTheTechnicianAfterTheChatAndATapOpensIt() {
		// A controller is used instead of start so the home activity can be paused and resumed
		// after the login below.
		ActivityController<HomePageActivity> home = controller(HomePageActivity.class, new Intent());
		assertNotNull(withText(home.get().findViewById(R.id.li_homepage_steambath), "好友"));
		// Without a session the entry labelled friends leads to login.
		click(home.get(), R.id.li_homepage_steambath);
		assertEquals(LoginActivity.class.getName(), next(home.get()).getComponent().getClassName());

		newLoggedInUser();
		// pause().resume() brings the home screen through a resume with the new session before the
		// second tap.
		home.pause().resume();
		click(home.get(), R.id.li_homepage_steambath);
		Intent contacts = next(home.get());
		assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
		// Before any chat the contact list has no entries: it finishes itself on start and shows
		// the empty toast.
		assertTrue(start(ContactListActivity.class, contacts).isFinishing());
		waitToast("暂无好友");

		chatWithTechnician();
		ContactListActivity list = start(ContactListActivity.class, contacts);
		waitUntil(() -> list.findViewById(R.id.lv_contact_list) != null);
		ListView lv = (ListView) list.findViewById(R.id.lv_contact_list);
		// After one chat the list holds exactly the technician, with the name from the store and
		// TECHNICIAN as the phone.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(store().user(TECHNICIAN).get("u_name"), text(row, R.id.tv_contact_name));
		assertEquals(TECHNICIAN, text(row, R.id.tv_contact_tel));
		clickRow(lv, 0);
		Intent chat = next(list);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(TECHNICIAN, chat.getStringExtra("userId"));
	}

	@Test
	public void aReplyAfterTheListIsLeftTurnedOrPutAwayLandsOnlyOnTheShownList() {
		newLoggedInUser();
		chatWithTechnician();
		ActivityController<ContactListActivity> left, turned, away;
		// The left list ends up destroyed, the turned one is recreated as on rotation, and the
		// away one is stopped with its state saved; each starts a contact request whose answer the
		// lock holds back.
		synchronized (store()) { // the server answers once the lists are left, turned and put away
			left = controller(ContactListActivity.class, new Intent());
			left.get().finish();
			left.pause().stop().destroy();
			turned = controller(ContactListActivity.class, new Intent()).recreate();
			away = controller(ContactListActivity.class, new Intent());
			away.pause().saveInstanceState(new Bundle()).stop();
		}
		// Once nothing of the contact list is running, the replies have been handled, and the away
		// list is brought back to the front.
		waitUntil(() -> !running(ContactListActivity.class));
		away.restart().resume();
		for (ContactListActivity shown : new ContactListActivity[] { turned.get(), away.get() }) {
			waitUntil(() -> shown.findViewById(R.id.lv_contact_list) != null);
			// One child in container_list shows that each live list got the reply exactly once.
			assertEquals(1, ((ViewGroup) shown.findViewById(R.id.container_list)).getChildCount());
		}
		turned.recreate(); // turned again with the list shown
		// The instance recreated again must load its own list, holding the single contact.
		waitUntil(() -> rows((ListView) turned.get().findViewById(R.id.lv_contact_list)).size() == 1);
	}

	/** Opens the technician's page and taps its chat button; the intent it starts. */
	private static Intent chatWithTechnician() {
		// The page is opened on the technician's newest service row, with the technician's own job
		// state and u_id.
		Map<String, String> tech = store().user(TECHNICIAN);
		Map<String, String> service = newest("technicians", "u_id", tech.get("u_id"));
		TechnicianDetailActivity page = start(TechnicianDetailActivity.class, new Intent()
				.putExtra("s_j_id", service.get("s_j_id")).putExtra("u_jobstate", tech.get("u_jobstate"))
				.putExtra("u_id", tech.get("u_id")));
		TextView name = (TextView) page.findViewById(R.id.tv_technician_name);
		// Waiting for the name means the details have loaded; before that, the chat button only
		// fails with a toast.
		waitUntil(() -> tech.get("u_name").equals(name.getText().toString()));
		click(page, R.id.tv_techniciandetail_liaotian);
		return next(page);
	}

	private static String lastMessage(ChatActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_chat_list);
		// The last adapter row is the newest message, and it must be marked as sent by the user.
		int last = list.getAdapter().getCount() - 1;
		View row = list.getAdapter().getView(last, null, list);
		assertEquals("我", text(row, R.id.tv_chat_from));
		return text(row, R.id.tv_chat_content);
	}
}
