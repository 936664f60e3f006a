/*
 * Replacement of the helper library class android.pattern.util.Encryption (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of the saved login (XOR with a key, then Base64 text).
 */
public class Encryption {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "android.pattern".getBytes(UTF_8);

	public static String encrypt(String text) {
		return Base64.encodeToString(xor(text.getBytes(UTF_8)), Base64.NO_WRAP);
	}

	public static String decrypt(String text) {
		return new String(xor(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
	}

	private static byte[] xor(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return result;
	}
}
