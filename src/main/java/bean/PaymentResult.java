/*
 * Wraps the raw key-value map of a payment result, copying its resultStatus and result entries
 * into fields that two getters return.
 */
package bean;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PaymentResult {

	private String resultStatus;
	private String result;

	public PaymentResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	/** 结果码，9000为支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 支付结果信息 */
	public String getResult() {
		return result;
	}
}
