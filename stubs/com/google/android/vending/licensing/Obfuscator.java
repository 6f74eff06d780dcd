// Stand-in for the Play licensing library's obfuscator interface: hides stored values from a casual reader.
package com.google.android.vending.licensing;

import java.security.GeneralSecurityException;

public interface Obfuscator {
	/**
	 * @param original
	 *            value to hide
	 * @param key
	 *            preference key the value is stored under
	 * @return obfuscated value
	 */
	String obfuscate(String original, String key);

	/**
	 * @param obfuscated
	 *            value from obfuscate
	 * @param key
	 *            preference key the value is stored under
	 * @return original value
	 * @throws GeneralSecurityException
	 *             when the value was not obfuscated under this key, salt, package and device
	 */
	String unobfuscate(String obfuscated, String key) throws GeneralSecurityException;
}
