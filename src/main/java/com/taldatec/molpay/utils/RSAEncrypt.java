package com.taldatec.molpay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the pay channel's public key.
 */
public class RSAEncrypt {
	private RSAPublicKey publicKey;

	/** loads a Base64 X.509 public key */
	public void loadPublicKey(String publicKeyStr) throws Exception {
		byte[] encoded = Base64.decode(publicKeyStr.replaceAll("\\s", ""), Base64.DEFAULT);
		publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	/** PKCS#1 encryption of data short enough for one block */
	public byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(plainTextData);
	}
}
