// Stand-in for the Baidu navigation SDK's outer speech player callback (the app's own player hooks).
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
	int getTTSState();

	int playTTSText(String speech, int bPreempt);

	void phoneCalling();

	void phoneHangUp();

	void initTTSPlayer();

	void releaseTTSPlayer();

	void stopTTS();

	void resumeTTS();

	void pauseTTS();
}
