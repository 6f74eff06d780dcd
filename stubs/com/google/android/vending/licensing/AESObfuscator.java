// Stand-in for the Play licensing library's AES obfuscator: AES with a key derived from salt, package name and device id.
package com.google.android.vending.licensing;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESObfuscator implements Obfuscator {
	private static final Charset		UTF8		= Charset.forName("UTF-8");
	private static final String			CIPHER		= "AES/CBC/PKCS5Padding";
	private static final int			IV_LENGTH	= 16;

	private final SecretKeySpec			secret;
	private final SecureRandom			random		= new SecureRandom();

	/**
	 * @param salt
	 *            salt of the key
	 * @param packageName
	 *            application package name
	 * @param deviceId
	 *            device id
	 */
	public AESObfuscator(final byte[] salt, final String packageName, final String deviceId) {
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// This stub derives a 128-bit key, while the library derives 256 bits from the same
			// password, salt and 1024 iterations, so neither can read values the other stored.
			final PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 128);
			this.secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (final GeneralSecurityException e) {
			throw new RuntimeException("Key derivation failed", e);
		}
	}

	/** The key is put before the value, so a value moved to another key fails to unobfuscate. */
	@Override
	public String obfuscate(final String original, final String key) {
		if (original == null) {
			return null;
		}
		try {
			// A fresh random IV is stored ahead of each ciphertext; the library uses one fixed IV
			// and stores none.
			final byte[] iv = new byte[AESObfuscator.IV_LENGTH];
			this.random.nextBytes(iv);
			final Cipher cipher = Cipher.getInstance(AESObfuscator.CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, this.secret, new IvParameterSpec(iv));
			final byte[] sealed = cipher.doFinal((key + original).getBytes(AESObfuscator.UTF8));
			final byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (final GeneralSecurityException e) {
			throw new RuntimeException("Obfuscation failed", e);
		}
	}

	@Override
	public String unobfuscate(final String obfuscated, final String key) throws GeneralSecurityException {
		if (obfuscated == null) {
			return null;
		}
		final byte[] in;
		try {
			in = Base64.getDecoder().decode(obfuscated);
		} catch (final IllegalArgumentException e) {
			throw new GeneralSecurityException("Not base64", e);
		}
		if (in.length <= AESObfuscator.IV_LENGTH) {
			throw new GeneralSecurityException("Too short");
		}
		final Cipher cipher = Cipher.getInstance(AESObfuscator.CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, this.secret, new IvParameterSpec(in, 0, AESObfuscator.IV_LENGTH));
		final String plain = new String(cipher.doFinal(in, AESObfuscator.IV_LENGTH, in.length
		        - AESObfuscator.IV_LENGTH), AESObfuscator.UTF8);
		if (!plain.startsWith(key)) {
			throw new GeneralSecurityException("Stored under another key");
		}
		return plain.substring(key.length());
	}
}
