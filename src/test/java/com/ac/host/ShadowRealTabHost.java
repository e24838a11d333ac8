package com.ac.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host runs the framework's own TabHost (Robolectric's default shadow only records the tab specs, so
 * MainActivity's tab strip would stay empty and its tab screens would never start).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
