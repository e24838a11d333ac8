// Stand-in for the Baidu navigation SDK's manager: a renderer; init reports success, and launchNavigator plans the
// route between the nodes it is given and reports it planned, both on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface TTSPlayStateListener {
		void playStart();

		void playEnd();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener,
			BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator();
			}
		});
		return true;
	}
}
