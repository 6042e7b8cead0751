/*
 * Produces Base64 RSA signatures for order strings from a Base64 PKCS#8 private key.
 */
package com.zenbefen.android.factory;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的 RSA 签名。
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用 Base64 的 PKCS8 私钥对 content 做 SHA1WithRSA 签名，返回 Base64 的签名；
	 * 私钥不能用时返回 null。
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key string must be Base64 of a PKCS#8-encoded RSA private key.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// Content is encoded as UTF-8 before signing; the verifier must hash the same bytes.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line with no inserted newlines.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
