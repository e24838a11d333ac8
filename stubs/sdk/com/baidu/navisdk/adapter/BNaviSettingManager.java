// Stand-in for the Baidu navigation SDK's settings: plain, keeps nothing.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}
}
