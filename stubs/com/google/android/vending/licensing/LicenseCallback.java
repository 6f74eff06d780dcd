// Stand-in for the Play licensing library's answer callback.
package com.google.android.vending.licensing;

public interface LicenseCallback {
	/**
	 * @param answer
	 *            Policy.LICENSED or Policy.NOT_LICENSED
	 */
	void onLicenseAnswer(int answer);
}
