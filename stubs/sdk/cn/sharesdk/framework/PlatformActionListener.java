// Stand-in for ShareSDK's share result listener: the stand-in shares nothing, so it is never called.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int errorCode, Throwable throwable);

	void onCancel(Platform platform, int action);
}
