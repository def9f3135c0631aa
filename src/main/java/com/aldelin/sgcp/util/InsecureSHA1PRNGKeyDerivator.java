package com.aldelin.sgcp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives key bytes from a seed deterministically with SHA-1, so the same seed always gives the
 * same key (AESEncryptor encrypts and decrypts the saved password with it). It stretches the seed
 * only, it is no key derivation function: hence "insecure".
 * <p>
 * Block i of the output is SHA-1(seed || i as 4 big-endian bytes); blocks are joined and cut to
 * the requested size. The bytes are not those of the legacy "SHA1PRNG" provider.
 */
public class InsecureSHA1PRNGKeyDerivator {

	public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
		MessageDigest sha1;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] key = new byte[keySizeInBytes];
		int offset = 0;
		for (int counter = 0; offset < keySizeInBytes; counter++) {
			sha1.update(seed);
			sha1.update(new byte[] { (byte) (counter >>> 24), (byte) (counter >>> 16),
					(byte) (counter >>> 8), (byte) counter });
			byte[] block = sha1.digest();
			int length = Math.min(block.length, keySizeInBytes - offset);
			System.arraycopy(block, 0, key, offset, length);
			offset += length;
		}
		return key;
	}
}
