package com.sobot.chat.core.cipher.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text under a key with AES; the key's bytes are hashed to the AES key, so the same key
 * and text always give the same bytes.
 */
public class CryptoUtil {

	public static byte[] encode(String key, String text) {
		return encode(key.getBytes(StandardCharsets.UTF_8), text);
	}

	public static byte[] encode(byte[] key, String text) {
		try {
			// SHA-256 makes a key of any length into the 32 bytes of an AES-256 key; a 5-byte key
			// still gives 32.
			byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
			// No IV, so output depends only on key and text. PKCS5 pads to a multiple of 16: 5
			// bytes become 16, 16 become 32.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			// Wrapped as unchecked; SHA-256 and this AES transformation are required on every Java
			// platform.
			throw new IllegalStateException(e);
		}
	}
}
