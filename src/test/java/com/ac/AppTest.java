package com.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.ac.host.HostRunner;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.mine.SettingMainActivity;
import com.ac.shop.ConfirmOrderActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.NetUtils;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;
import com.baidumap.baidupoigps.MoreAddressBaiduMapActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
@RunWith(HostRunner.class)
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

	@Before
	public void online() {
		StandInServer.unavailable = false;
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

	/** Whether a thread still runs code of the given screen's own classes (its workers, once they have handed on their reply, end). */
	protected static boolean running(Class<?> screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(screen.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps these tabs one right after another, then waits until the loads they started have ended and been handled. */
	protected static void tapQuickly(Activity screen, int... tabs) {
		for (int tab : tabs) {
			screen.findViewById(tab).performClick();
		}
		waitUntil(() -> !running(screen.getClass()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest toast says the given text. */
	protected static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return controller(type, intent).get();
	}

	/** Starts a screen and keeps its controller, to pause and resume it as leaving it for another screen does. */
	protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The next activity that the given one starts, waiting for it. */
	protected static Intent next(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps 地图选点 on the form, 确定 on the map where the user stands, and hands the map's result back. */
	protected static void pickOnMap(ActivityController<? extends Activity> form) {
		click(form.get(), R.id.rela_address_addaddress);
		Intent picker = next(form.get());
		form.pause();
		MoreAddressBaiduMapActivity map = start(MoreAddressBaiduMapActivity.class, picker);
		waitUntil(() -> ((TextView) map.findViewById(R.id.tv_map_address)).getText().length() > 0);
		click(map, R.id.tv_map_sure);
		shadowOf(form.get()).receiveResult(picker, shadowOf(map).getResultCode(), null);
		form.resume();
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The view under root that shows this text, or null. */
	protected static View withText(View root, String text) {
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

	/** Opens MainActivity (as the login does, or with the given intent) and returns the activity of the given tab. */
	protected static Activity tab(int index, Intent... intent) {
		MainActivity main = start(MainActivity.class, intent.length > 0 ? intent[0] : new Intent().putExtra("where", "0"));
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The Mine tab of MainActivity, opened as {@link #tab} does. */
	protected static SettingMainActivity mineTab(Intent... intent) {
		return (SettingMainActivity) tab(3, intent);
	}

	/** Confirms the latest dialog after checking its message. */
	protected static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	/** Logs in through the login screen, as a user does; the screens started so far are taken off the queue. */
	protected static void login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pass, password);
		click(login, R.id.tv_login_submit);
		waitUntil(login::isFinishing);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static int phones = (int) (System.nanoTime() % 90000000);

	/** A new user registered through the server (password PASSWORD); returns the phone. */
	protected static String newUser() {
		String phone;
		do {
			phone = "15" + String.format("%09d", phones++);
		} while (store().user(phone) != null);
		post("userApi/userRegisterSendCode", "u_tel", phone);
		post("userApi/userRegister", "u_tel", phone, "code", store().lastCode(phone), "u_psw", PASSWORD);
		return phone;
	}

	/** A new user logged in through the login screen. */
	protected static String newLoggedInUser() {
		String phone = newUser();
		login(phone, PASSWORD);
		return phone;
	}

	/** Whether a receiver of this type is registered for the app's push messages. */
	protected static boolean registered(Class<? extends BroadcastReceiver> type) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (type.isInstance(w.getBroadcastReceiver())
					&& w.getIntentFilter().hasAction(LoginActivity.MESSAGE_RECEIVED_ACTION)) {
				return true;
			}
		}
		return false;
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

	/** The list of a My-orders screen (goods, home service or shop packages). */
	protected static ListView orderList(Activity screen) {
		return (ListView) screen.findViewById(R.id.list_order_center);
	}

	/** The shown row of a My-orders screen for the order with this number, waiting for it. */
	protected static View orderRow(Activity screen, String orderno) {
		return row(orderList(screen), R.id.tv_title_orderno, "订单号:" + orderno);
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

	/** The pop-up window shown last. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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

	/** Taps the row saying this text in a column (R.id.one, two, three) of the region or date pop-up, waiting for it. */
	protected static void pick(int column, String text) {
		assertTrue(popup().isShowing());
		ListView list = (ListView) popup().getContentView().findViewById(column);
		int[] at = new int[1];
		waitUntil(() -> (at[0] = rows(list).indexOf(text)) >= 0);
		assertTrue(list.getAdapter().getView(at[0], null, list).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Posts a form to the stand-in server as the app does (path like "userApi/getUserMoney"), the one way a test
	 * calls the server; asserts that it succeeds and returns the "res" of the reply.
	 */
	protected static String post(String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		String reply = ConnectWeb.sendPost("https://app.example/zuliao/" + path, keys, values);
		try {
			JSONObject json = new JSONObject(reply);
			assertEquals(path + " " + reply, "true", json.getString("state"));
			return json.get("res").toString();
		} catch (JSONException e) {
			throw new AssertionError(path + " " + reply, e);
		}
	}

	/** The newest row of a server table whose key has the given value. */
	protected static Map<String, String> newest(String table, String key, String value) {
		List<Map<String, String>> rows = where(table, key, value);
		if (rows.isEmpty()) {
			throw new AssertionError("no " + table + " row with " + key + " " + value);
		}
		return rows.get(rows.size() - 1);
	}

	/** The rows of a server table whose key has the given value, oldest first. */
	protected static List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		synchronized (store()) {
			for (Map<String, String> row : store().table(table)) {
				if (value.equals(row.get(key))) {
					found.add(row);
				}
			}
		}
		return found;
	}

	/** Saves an address of the user as the add-address screen sends it (default when isDefault is "1"); its t_a_id. */
	protected static String address(String uId, String name, String isDefault) {
		post("ordersApi/userAddAddress", "t_u_id", uId, "t_a_tel", "13900000000", "t_a_name", name, "t_a_code", "450000",
				"t_a_add1", "113.66;34.77", "t_a_add2", "文化路" + name + "号", "t_a_state", isDefault);
		return newest("addresses", "t_a_name", name).get("t_a_id");
	}

	/** The back office gives the user a coupon (q_state "1" once used); its q_id. */
	protected static String coupon(String uId, String amount, String used) {
		Map<String, String> q = new LinkedHashMap<>();
		q.put("u_id", uId);
		q.put("u_y_amount", amount);
		q.put("u_y_time", "2024-05-01");
		q.put("q_state", used);
		synchronized (store()) {
			q.put("q_id", String.valueOf(1000 + store().table("coupons").size()));
			store().table("coupons").add(q);
		}
		return q.get("q_id");
	}

	/** Adds n of a goods spec to the user's cart as the goods page does. */
	protected static void addToCart(String uId, String specId, int n) {
		post("ordersApi/addToCart", "h_p_d_id", specId, "numbers", "" + n, "p_id",
				newest("specs", "h_p_d_id", specId).get("p_id"), "u_id", uId);
	}

	/** The goods page's "buy now" hand-off to the confirm screen for n of a spec. */
	protected static Intent buyNow(String uId, String specId, int n) {
		Map<String, String> spec = newest("specs", "h_p_d_id", specId);
		double all = n * Double.parseDouble(spec.get("h_p_d_price1"));
		Map<String, String> line = new LinkedHashMap<>();
		line.put("u_id", uId);
		line.put("num", "" + n);
		line.put("amount", spec.get("h_p_d_price1"));
		line.put("amountall", "" + all);
		line.put("ids", spec.get("p_id") + ";");
		line.put("nums", n + ";");
		line.put("stands", specId + ";");
		line.put("priceAll", "" + all);
		line.put("name", newest("goods", "p_id", spec.get("p_id")).get("p_title"));
		line.put("color", spec.get("h_p_d_name"));
		line.put("pic", spec.get("h_p_d_pic"));
		return new Intent().putExtra("list", new JSONArray().put(new JSONObject(line)).toString());
	}

	/** The confirm screen for n of a spec, opened by "buy now", once the default address has come (the label alone says 下单人：). */
	protected static ConfirmOrderActivity confirmOrder(String uId, String specId, int n) {
		ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, buyNow(uId, specId, n));
		waitUntil(() -> !text(activity, R.id.tv_confirm_addressname).equals("下单人："));
		return activity;
	}

	/** The user books the seeded technician and pays from the balance (set to 500), as the pay screen sends it. */
	protected static Map<String, String> bookTechnician(String booker) {
		Map<String, String> u = store().user(booker);
		u.put("u_money", "500.00");
		return store().order(post("technicianApi/userSubmitTechnician2", "s_t_id", store().user(TECHNICIAN).get("u_id"),
				"u_id", u.get("u_id"), "u_y_time", "2024-05-01 10:00-11:00", "u_y_linkname", "王先生", "u_y_tel", booker,
				"u_y_add2", "郑州市金水区花园路8号", "u_u_jingdu", "113.6900", "u_u_weidu", "34.7800", "nums", "1"));
	}

	/** The seeded technician accepts the booking and sets out, reporting this position as the position service does. */
	protected static void onTheWay(Map<String, String> order, String lng, String lat) {
		post("technicianApi/technicianAdoptOrder", "u_id", store().user(TECHNICIAN).get("u_id"), "orderno",
				order.get("u_y_orderno"));
		post("technicianApi/setTechnicianStart", "u_y_id", order.get("u_y_id"));
		post("technicianApi/setTechnicianAddress", "u_y_id", order.get("u_y_id"), "u_j_jingdu", lng, "u_j_weidu", lat);
	}

	/** Taps the view that opens the photo screen, takes a photo there (camera, then crop) and waits for the upload. */
	protected static void photo(Activity from, int id) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(from, id);
		UpLoadPhotoActivity up = start(UpLoadPhotoActivity.class, next(from));
		assertTrue(withText(up.getWindow().getDecorView(), "拍照").performClick());
		ShadowActivity s = shadowOf(up);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		waitUntil(up::isFinishing);
	}

	/** The device's media store: a picked picture's file, and the scan of a camera file, which keeps its name. */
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
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/1.jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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
}
