/*
 * Verifies the signature inside a payment result string. The text between result={ and the last
 * closing brace is cut out. Everything before &sign_type= is the signed content, and the quoted
 * value after &sign=" is the Base64 signature, checked against the public key in PartnerConfig.
 */
package com.jaltafen.yzdj.passenger.pay;

/**
 * 支付结果验签。结果形如
 * resultStatus={9000};memo={...};result={partner="..."&...&sign_type="RSA"&sign="..."}
 * 签名覆盖sign_type之前的内容。
 */
public class ResultChecker {

	// 结果中没有可验的内容（如用户取消时result为空）
	public static final int RESULT_INVALID_PARAM = 0;
	// 验签失败
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	// 验签成功
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	public int checkSign() {
		int start = mContent.indexOf("result={");
		int end = mContent.lastIndexOf("}");
		// 8 is the length of result={, so end must not fall before the content start.
		if (start < 0 || end < start + 8) {
			return RESULT_INVALID_PARAM;
		}
		String result = mContent.substring(start + 8, end);
		if (result.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		int signTypeAt = result.indexOf("&sign_type=");
		int signAt = result.indexOf("&sign=\"");
		if (signTypeAt < 0 || signAt < 0) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		// For a="1"&sign_type="RSA"&sign="xyz", the content is a="1", and the signature is xyz
		// once its closing quote is stripped.
		String content = result.substring(0, signTypeAt);
		String sign = result.substring(signAt + 7);
		if (sign.endsWith("\"")) {
			sign = sign.substring(0, sign.length() - 1);
		}
		if (Rsa.doCheck(content, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
