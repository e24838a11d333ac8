// Stand-in for the WeChat SDK's answer from the WeChat app: its error code (0 paid, -2 cancelled by the user).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
