// Stand-in for the WeChat SDK's API object: billing; a payment always comes back unpaid (errCode -2, cancelled by
// the user), handed as the WeChat app does to the app's <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {

	/** The Intent extra (int) that carries the answer's errCode to WXPayEntryActivity. */
	public static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";

	private Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	/** Starts <package>.wxapi.WXPayEntryActivity with the answer to the payment request. */
	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_ERR_CODE, payAnswer((PayReq) req));
		context.startActivity(intent);
		return true;
	}

	/** The answer to a payment: always cancelled by the user. */
	public int payAnswer(PayReq req) {
		return BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	/** Hands the answer in an Intent started by sendReq to handler.onResp; false for any other Intent. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		handler.onResp(resp);
		return true;
	}
}
