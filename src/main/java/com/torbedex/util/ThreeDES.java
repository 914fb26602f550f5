package com.torbedex.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import com.torbedex.Globals;

/**
 * Triple DES encryption for strings handed to other systems. The key is the first 24 bytes of
 * the UTF-8 config property <code>threeDES.key</code>, which must be at least 24 bytes long.
 * Text is encrypted as UTF-8 with DESede/ECB/PKCS5Padding and returned as standard Base64.
 */
public class ThreeDES {

	/**
	 * Returns the Base64 text of the encryption of <code>src</code>.
	 * 
	 * @throws IllegalStateException if threeDES.key is missing or shorter than 24 bytes.
	 */
	public static String encrypt3DES(String src) {
		String keyString = Globals.getProperty("threeDES.key");
		if (keyString == null) {
			throw new IllegalStateException("threeDES.key is not configured");
		}
		try {
			DESedeKeySpec keySpec = new DESedeKeySpec(keyString.getBytes(StandardCharsets.UTF_8));
			SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("3DES encryption failed: " + e.getMessage(), e);
		}
	}
}
