package com.torbedex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import com.util.StrUtil;

/**
 * Static string helpers: splitting on a whole delimiter, replacing, password hashing, random
 * keys, GB2312 re-decoding and Base64 decoding.
 */
public class StringUtils {

	private static final char[] RANDOM_CHARS =
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final Random random = new SecureRandom();

	/**
	 * Splits <code>string</code> on every occurrence of the whole <code>delimiter</code>, keeping
	 * empty tokens: split("http://host/dir", "/") gives {"http:", "", "host", "dir"}, and
	 * split("a/Users/b", "/Users") gives {"a", "/b"}.
	 */
	public static String[] split(String string, String delimiter) {
		List tokens = new ArrayList();
		if (delimiter.length() == 0) {
			tokens.add(string);
		} else {
			int start = 0;
			int end;
			while ((end = string.indexOf(delimiter, start)) >= 0) {
				tokens.add(string.substring(start, end));
				start = end + delimiter.length();
			}
			tokens.add(string.substring(start));
		}
		return (String[]) tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Replaces every occurrence of <code>oldString</code> in <code>line</code>, as
	 * StrUtil.replace does.
	 */
	public static String replace(String line, String oldString, String newString) {
		return StrUtil.replace(line, oldString, newString);
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of <code>data</code> as 32 lowercase hex digits,
	 * or null for null. Used for passwords.
	 */
	public static String hash(String data) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data.getBytes(StandardCharsets.UTF_8));
			StringBuffer buf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				buf.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16));
				buf.append(Character.forDigit(bytes[i] & 0x0f, 16));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns a random string of <code>length</code> letters and digits.
	 */
	public static String randomString(int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = RANDOM_CHARS[random.nextInt(RANDOM_CHARS.length)];
		}
		return new String(chars);
	}

	/**
	 * Re-decodes a string whose chars are really GB2312 bytes read as ISO8859-1, as
	 * StrUtil.GBtoUnicode does. Null gives null.
	 */
	public static String toGb2312(String string) {
		return StrUtil.GBtoUnicode(string);
	}

	/**
	 * Decodes Base64 text and returns the bytes as ISO-8859-1 chars, one char per byte, so the
	 * caller can re-decode them with the right charset. Line breaks in the input are ignored.
	 */
	public static String decodeBase64(String data) {
		byte[] bytes = Base64.getMimeDecoder().decode(data);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
