package com.ac.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The host starts the activities of an ActivityGroup's tabs (MainActivity's) through Robolectric, as it
 * starts any activity: the framework's LocalActivityManager needs parts of the system that Robolectric
 * doesn't have. Each tab's activity is created once, resumed, and its window handed to the TabHost.
 */
@Implements(LocalActivityManager.class)
public class ShadowTabActivities {

	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		current = activities.get(id);
		if (current == null) {
			current = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null)
					.resume().get();
			activities.put(id, current);
		}
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
