package com.torbedex.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish cipher for short strings such as the autologin cookie. The key is the UTF-8 bytes of
 * the key string (4 to 56 bytes). Text is encrypted as UTF-8 in CBC mode with a random 8-byte IV,
 * and the result is the IV followed by the cipher text, as lowercase hex, so it can be stored in a
 * cookie as is.
 */
public class Blowfish {

	private static final String TRANSFORMATION = "Blowfish/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 8;

	private static final SecureRandom random = new SecureRandom();

	private final SecretKeySpec key;

	public Blowfish(String key) {
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
	}

	/**
	 * Returns the hex-encoded encryption of <code>text</code>.
	 * 
	 * @throws IllegalStateException if the key is not a valid Blowfish key.
	 */
	public String encryptString(String text) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return toHex(result);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Blowfish encryption failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Reverses encryptString. Returns null if <code>hex</code> is not valid hex or does not
	 * decrypt with this key.
	 */
	public String decryptString(String hex) {
		try {
			byte[] data = fromHex(hex);
			if (data.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			buf.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16));
			buf.append(Character.forDigit(bytes[i] & 0x0f, 16));
		}
		return buf.toString();
	}

	/**
	 * @throws IllegalArgumentException if <code>hex</code> is not an even number of hex digits.
	 */
	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex");
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
