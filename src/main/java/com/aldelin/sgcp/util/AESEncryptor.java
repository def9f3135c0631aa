/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as uppercase hex text. The
 * public encrypt and decrypt ask for a 32-byte key from the seed bytes, run the private byte-level
 * cipher methods, and convert through toHex or toByte. Decrypt therefore accepts exactly what
 * encrypt returns when both are given the same seed. The hex helpers also work alone.
 */
package com.aldelin.sgcp.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据加解密类
 * 
 */
public class AESEncryptor {
	private static final String HEX = "0123456789ABCDEF";

	public static final String SEED = "YOUR_AES_SEED";

	public static String encrypt(String seed, String cleartext)
			throws Exception {
		byte[] rawKey = null;
		rawKey = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(seed
				.getBytes(), 32);
		// getBytes uses the platform default charset, and decrypt rebuilds the string with that
		// same default, so both sides must run with matching charsets.
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return AESEncryptor.toHex(result);
	}

	public static String decrypt(String seed, String encrypted)
			throws Exception {
		byte[] rawKey = null;
		rawKey = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(seed
				.getBytes(), 32);

		byte[] enc = AESEncryptor.toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = null;
		// ECB with zero-byte padding fills the input up to a multiple of 16 bytes, so 5 bytes of
		// cleartext give 16 bytes of ciphertext, which is 32 hex characters.
		cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = null;
		cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	/**
	 * 将字符串转换为16进制编码
	 * 
	 * @param str
	 *            String 原始字符串
	 * @return String 字符串对应的16进制编码
	 */
	public static String toHex(String str) {
		byte[] strignBytes = str.getBytes();
		return toHex(strignBytes);
	}

	/**
	 * 从十六进制的源编码还原为字符串
	 * 
	 * @param hexStream
	 *            String 十六进制的源编码
	 * @return String 还原后的字符串
	 */
	public static String fromHex(String hexStream) {
		byte[] hexStringBytes = toByte(hexStream);
		String originString = new String(hexStringBytes);
		return originString;
	}

	/**
	 * 从十六进制的源编码还原为byte数组
	 * 
	 * @param hexString
	 *            String 十六进制的源编码
	 * @return 还原后的byte数组
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// Each pair of characters is parsed in base 16 and narrowed to a byte, so "FF" gives
			// 255 and then -1. A trailing odd character is ignored, and a non-hex pair throws
			// NumberFormatException.
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		}
		return result;
	}

	/**
	 * 将原始字节码数据转换为十六进制编码
	 * 
	 * @param bytes
	 *            byte[] 原始字节码数据
	 * @return String 十六进制字符串形式
	 */
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}

		StringBuffer hex = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(hex, bytes[i]);
		}
		return hex.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift keeps the high nibble in 0 to 15 for negative bytes: -1 shifts
		// to -1, masks to 15, and prints "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

}
