package com.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.mine.SettingMainActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.NetUtils;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

	/** The app's guard against quick second taps keeps the last tap's time in a static field: no test inherits it. */
	@Before
	public void noEarlierTap() throws Exception {
		Field last = NetUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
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

	private static int phones = (int) (System.nanoTime() % 90000000);

	/** A new user registered through the server (password PASSWORD); returns the phone. */
	protected static String newUser() {
		String phone;
		do {
			phone = "15" + String.format("%09d", phones++);
		} while (store().user(phone) != null);
		String url = "http://app.example/zuliao/userApi/";
		ConnectWeb.sendPost(url + "userRegisterSendCode", new String[] { "u_tel" }, new String[] { phone });
		ConnectWeb.sendPost(url + "userRegister", new String[] { "u_tel", "code", "u_psw" },
				new String[] { phone, store().lastCode(phone), PASSWORD });
		assertTrue(store().user(phone) != null);
		return phone;
	}

	/** Opens MainActivity (as the login does, or with the given intent) and returns its Mine tab. */
	protected static SettingMainActivity mineTab(Intent... intent) {
		MainActivity main = start(MainActivity.class, intent.length > 0 ? intent[0] : new Intent().putExtra("where", "0"));
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		return (SettingMainActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The text of a view in row {@code position} of a list or grid, as its adapter draws it. */
	protected static String rowText(AdapterView<?> list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps row {@code position} of a list or grid. */
	protected static void clickRow(AdapterView<?> list, int position) {
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}

	/** A new user logged in through the login screen; the screens started so far are taken off the queue. */
	protected static String newLoggedInUser() {
		String phone = newUser();
		login(phone, PASSWORD);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return phone;
	}

	/** The pop-up window shown last. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Posts a form to the stand-in server as the app does (path like "userApi/getUserMoney"); the "res" of the reply. */
	protected static String post(String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		try {
			return new JSONObject(ConnectWeb.sendPost("http://app.example/zuliao/" + path, keys, values)).get("res").toString();
		} catch (JSONException e) {
			throw new AssertionError(path, e);
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The shown row of a list whose view with the given id says the given text, waiting for it. */
	protected static View row(ListView list, int id, String text) {
		View[] row = new View[1];
		waitUntil(() -> (row[0] = find(list, id, text)) != null);
		return row[0];
	}

	protected static View find(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(text(list.getChildAt(i), id))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Confirms the latest dialog after checking its message. */
	protected static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	/** Scrolls the list down as a finger does (rows scrolled away are used again) until such a row shows. */
	protected static View scrollTo(ListView list, int id, String text) {
		waitUntil(() -> {
			if (find(list, id, text) != null) {
				return true;
			}
			list.scrollListBy(100);
			return false;
		});
		return find(list, id, text);
	}

	/** Taps a row's button after checking that it shows and what it says. */
	protected static void tap(View row, int id, String label) {
		assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		assertEquals(label, text(row, id));
		assertTrue(row.findViewById(id).performClick());
	}

	/** The newest row of a server table whose key has the given value. */
	protected static Map<String, String> newest(String table, String key, String value) {
		List<Map<String, String>> rows = store().table(table);
		synchronized (store()) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (value.equals(rows.get(i).get(key))) {
					return rows.get(i);
				}
			}
		}
		throw new AssertionError("no " + table + " row with " + key + " " + value);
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

	/** The list (R.id.lv_popup_list) of the pop-up window that shows, waiting for it. */
	protected static ListView popupList() {
		waitUntil(() -> popup() != null && popup().isShowing());
		return (ListView) popup().getContentView().findViewById(R.id.lv_popup_list);
	}

	/** Taps a row of the pop-up list shown last. */
	protected static void pick(int position) {
		ListView list = popupList();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the view that opens the photo screen, takes a photo there (camera, then crop) and waits for the upload. */
	protected static void photo(Activity from, int id) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		click(from, id);
		UpLoadPhotoActivity up = start(UpLoadPhotoActivity.class, next(from));
		assertTrue(withText(up.getWindow().getDecorView(), "拍照").performClick());
		ShadowActivity s = shadowOf(up);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		waitUntil(up::isFinishing);
	}

	/** The user books the seeded technician and pays from the balance (set to 500), as the pay screen sends it. */
	protected static Map<String, String> bookTechnician(String booker) {
		Map<String, String> u = store().user(booker);
		u.put("u_money", "500.00");
		String res = ConnectWeb.sendPost("http://api.example/zuliao/technicianApi/userSubmitTechnician2",
				new String[] { "s_t_id", "u_id", "u_y_time", "u_y_linkname", "u_y_tel", "u_y_add2", "u_u_jingdu",
						"u_u_weidu", "nums" },
				new String[] { store().user(TECHNICIAN).get("u_id"), u.get("u_id"), "2024-05-01 10:00-11:00", "王先生",
						booker, "郑州市金水区花园路8号", "113.6900", "34.7800", "1" });
		try {
			return store().order(new JSONObject(res).getString("res"));
		} catch (Exception e) {
			throw new AssertionError(res, e);
		}
	}

	/** Posts to the server's technicianApi as the technician's screens do; asserts that it succeeds. */
	protected static void technicianApi(String method, String[] keys, String... values) {
		String res = ConnectWeb.sendPost("http://api.example/zuliao/technicianApi/" + method, keys, values);
		assertTrue(res, res.contains("\"state\":\"true\""));
	}

	/** The seeded technician accepts the booking and sets out, reporting this position as the position service does. */
	protected static void onTheWay(Map<String, String> order, String lng, String lat) {
		technicianApi("technicianAdoptOrder", new String[] { "u_id", "orderno" }, store().user(TECHNICIAN).get("u_id"),
				order.get("u_y_orderno"));
		technicianApi("setTechnicianStart", new String[] { "u_y_id" }, order.get("u_y_id"));
		technicianApi("setTechnicianAddress", new String[] { "u_y_id", "u_j_jingdu", "u_j_weidu" }, order.get("u_y_id"),
				lng, lat);
	}

	/** The device's media store as far as handing a file to the camera needs it: a scanned file keeps its name. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The view under root that shows this text, or null. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
