package com.ac.volunteer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页面: 把微信返回的支付结果交回给打开它的页面
 * (extras pay_result, error_msg, extra_msg)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this, null);
		// 没有支付结果时直接关闭
		if (!iwxapi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 支付成功, -2 用户取消, 其他为支付失败
		String result;
		if (resp.errCode == 0) {
			result = "success";
		} else if (resp.errCode == -2) {
			result = "cancel";
		} else {
			result = "fail";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", resp.errStr);
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
