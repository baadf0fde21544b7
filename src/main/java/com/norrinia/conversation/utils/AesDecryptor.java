/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, deriving both the IV and the key
 * from one passphrase. The passphrase's MD5 digest (16 bytes, one AES block) becomes the IV, and
 * its SHA-256 digest (32 bytes) becomes an AES-256 key.
 */
package com.norrinia.conversation.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	/**
	 * String.getBytes() here uses the platform default charset, so non-ASCII sources hash by that
	 * charset.
	 */
	private static byte[] deriveAndDecrypt(String ivSource, String keysource,
                                           byte[] encrypted) throws Exception {
		MessageDigest mdFirst = MessageDigest.getInstance("MD5");
		mdFirst.update(ivSource.getBytes());
		byte[] iv = mdFirst.digest();

		MessageDigest mdSecond = MessageDigest.getInstance("SHA-256");
		mdSecond.update(keysource.getBytes());
		byte[] key = mdSecond.digest();

		return aesDecrypt(iv, key, encrypted);
	}

	public static String decryptBase64(String key, String encoded) throws Exception {
		// The same string serves as IV source and key source. Bad Base64, a wrong key or broken
		// padding all reach the caller as exceptions.
		byte[] decrypted = deriveAndDecrypt(key, key, Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT));
		return new String(decrypted, "UTF-8");
	}

	static byte[] aesDecrypt(byte[] iv, byte[] key, byte[] encrypted)
			throws Exception {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

		return cipher.doFinal(encrypted);
	}

}
