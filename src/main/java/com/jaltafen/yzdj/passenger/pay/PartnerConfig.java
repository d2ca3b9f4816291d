package com.jaltafen.yzdj.passenger.pay;

/**
 * 支付宝商户配置，由服务器下发（GetAlipayKey）
 */
public class PartnerConfig {
	// 合作商户ID
	public static String PARTNER = "";
	// 商户收款的支付宝账号
	public static String SELLER = "";
	// 商户私钥（PKCS#8，Base64）
	public static String RSA_PRIVATE = "";
	// 支付宝公钥（X.509，Base64）
	public static String RSA_ALIPAY_PUBLIC = "";
}
