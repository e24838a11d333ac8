/*
 * Robolectric shadows for PayTask.payV2 and IWXAPI.payAnswer that branch on the static flag paid.
 * When the flag is false, each shadow calls the real method through a @Direct reflector, so
 * behaviour is unchanged. When it is true, each returns a fixed result without running the real
 * code. The flag is shared by every shadow instance in the JVM, so its value carries from one test
 * into the next unless it is reset.
 */
package com.ac;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

/**
 * Tests only: switches the billing stand-ins (Alipay's PayTask, WeChat's IWXAPI) to paid. Off, they answer
 * as the stand-ins do: unpaid. AppTest turns it off before each test.
 */
public class PaidSwitch {

	/**
	 * Static, default false, and read on every intercepted call.
	 */
	public static boolean paid;

	@Implements(PayTask.class)
	public static class ShadowPayTask {
		@RealObject
		private PayTask real;

		@Implementation
		public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
			if (!paid) {
				// A @Direct reflector call runs the class's own payV2 and skips this shadow;
				// calling real.payV2 here would come straight back into this method.
				return reflector(PayTaskReflector.class, real).payV2(orderInfo, showPayLoading);
			}
			// The paid answer is a fresh map holding resultStatus "9000", the orderInfo passed in
			// as result, and an empty memo.
			Map<String, String> result = new HashMap<String, String>();
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
			return result;
		}
	}

	@Implements(IWXAPI.class)
	public static class ShadowIWXAPI {
		@RealObject
		private IWXAPI real;

		@Implementation
		public int payAnswer(PayReq req) {
			// When paid, the shadow returns 0 and the real object is never touched.
			return paid ? 0 : reflector(IWXAPIReflector.class, real).payAnswer(req);
		}
	}

	@ForType(PayTask.class)
	interface PayTaskReflector {
		@Direct
		Map<String, String> payV2(String orderInfo, boolean showPayLoading);
	}

	@ForType(IWXAPI.class)
	interface IWXAPIReflector {
		@Direct
		int payAnswer(PayReq req);
	}
}
