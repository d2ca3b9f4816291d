/*
 * Signs and verifies text with SHA1withRSA over its UTF-8 bytes, with keys and signatures passed
 * as Base64. sign takes a PKCS#8 private key and doCheck an X.509 public key. Neither method
 * throws; failures are printed and returned as null or false.
 */
package com.jaltafen.yzdj.passenger.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签（SHA1withRSA，密钥为Base64）
 */
public class Rsa {

	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用商户私钥（PKCS#8）签名，返回Base64签名，失败返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT decoding accepts key text that contains line breaks.
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP keeps the signature on one line, with no newlines inserted into the Base64
			// text.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A bad key, an unknown algorithm or an encoding error all end here with null, so callers
		// must check the result before using it.
		return null;
	}

	/**
	 * 用支付宝公钥（X.509）验签
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A malformed key or signature returns false just like a signature that does not match, so
		// callers cannot tell these cases apart.
		return false;
	}
}
