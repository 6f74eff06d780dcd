// Stand-in for the Play licensing library's obfuscated preferences: values are stored through an Obfuscator.
package com.google.android.vending.licensing;

import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

public final class PreferenceObfuscator {
	private final SharedPreferences		preferences;
	private final Obfuscator			obfuscator;
	/** Pending changes until commit, or null. */
	private SharedPreferences.Editor	editor;

	public PreferenceObfuscator(final SharedPreferences preferences, final Obfuscator obfuscator) {
		this.preferences = preferences;
		this.obfuscator = obfuscator;
	}

	public void putString(final String key, final String value) {
		if (this.editor == null) {
			this.editor = this.preferences.edit();
		}
		this.editor.putString(key, this.obfuscator.obfuscate(value, key));
	}

	/**
	 * @return the stored value, or defValue when none is stored or it fails to unobfuscate
	 */
	public String getString(final String key, final String defValue) {
		final String stored = this.preferences.getString(key, null);
		if (stored == null) {
			return defValue;
		}
		try {
			return this.obfuscator.unobfuscate(stored, key);
		} catch (final GeneralSecurityException e) {
			return defValue;
		}
	}

	public void commit() {
		if (this.editor != null) {
			this.editor.commit();
			this.editor = null;
		}
	}
}
