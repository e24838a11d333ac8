// Stand-in for the Alipay SDK's payment: billing; it always answers unpaid (cancelled by the user, "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** The answer to the order: resultStatus "6001" (cancelled) and an empty result. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		return result;
	}
}
