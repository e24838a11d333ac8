package com.ac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ac.util.ConnectWeb;

import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;

/**
 * Base of the tests: the app runs in Robolectric against the stand-in server, started once per JVM.
 * The app's network calls run on their own threads and answer through Handlers on the main looper,
 * so a test waits (bounded) for what it expects while idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String USER = "13800000001";
	public static final String TECHNICIAN = "13800000002";
	public static final String PASSWORD = "123456";

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void unpaid() {
		PaidSwitch.paid = false;
	}

	protected static Store store() {
		return StandInServer.store();
	}

	/** Idles the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** The next activity that the given one starts, waiting for it. */
	protected static Intent next(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until the latest toast says the given text. */
	protected static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pass, password);
		click(login, R.id.tv_login_submit);
		waitUntil(login::isFinishing);
	}

	/** Registers a new user through the stand-in server, as the register screen does; returns the phone. */
	protected static String newUser() {
		String phone;
		do {
			phone = "139" + (10000000 + new Random().nextInt(90000000));
		} while (store().user(phone) != null);
		post("userApi/userRegisterSendCode", "u_tel", phone);
		post("userApi/userRegister", "u_tel", phone, "code", store().lastCode(phone), "u_psw", PASSWORD);
		return phone;
	}

	/** Posts a form to the stand-in server as another client would (e.g. a technician's phone); returns the reply. */
	protected static String post(String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return ConnectWeb.sendPost("http://app.example/zuliao/" + path, keys, values);
	}

	/** What each row of a list shows: the texts of its TextViews, joined by spaces. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The list of the pop-up window shown last (R.id.lv_popup_list). */
	protected static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.lv_popup_list);
	}

	/** Taps a row of the pop-up list shown last. */
	protected static void pick(int position) {
		ListView list = popupList();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
