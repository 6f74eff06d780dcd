/*
 * Wraps one licensing check. The constructor creates the service and starts the check at once with
 * an AnswerListener, which writes LessonLoader.licensed when an answer arrives. cancelCheck sets a
 * flag that the listener reads, so an answer that comes late changes nothing.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.app.Activity;

import com.google.android.vending.licensing.LicenseCallback;
import com.google.android.vending.licensing.LicenseService;
import com.google.android.vending.licensing.Policy;

/**
 * Asks the licensing service whether this install is licensed and records the answer in
 * LessonLoader.licensed.
 */
public final class LicenseChecker {
	/** Licensing service. */
	private final LicenseService	service;
	/** Set by cancelCheck: a later answer changes nothing. */
	boolean							cancelled	= false;

	/**
	 * Starts the check.
	 *
	 * @param activity
	 *            activity
	 * @param publicKey
	 *            the application's public key
	 */
	public LicenseChecker(final Activity activity, final String publicKey) {
		this.service = new LicenseService(activity, publicKey);
		// The check starts in the constructor, so creating the object is all a caller does; there
		// is no separate start call.
		this.service.checkAccess(new AnswerListener(this));
	}

	/**
	 * Stops a check still pending.
	 */
	public void cancelCheck() {
		// The flag is set before the service is cancelled, so an answer that arrives during
		// cancellation is already ignored.
		this.cancelled = true;
		this.service.cancel();
	}

	/** Records the service's answer unless the check was cancelled. */
	private static final class AnswerListener implements LicenseCallback {
		final LicenseChecker	checker;

		AnswerListener(final LicenseChecker checker) {
			this.checker = checker;
		}

		@Override
		public void onLicenseAnswer(final int answer) {
			if (!this.checker.cancelled) {
				// Any answer other than Policy.LICENSED stores false, so a single negative or
				// retry answer also marks the install as unlicensed.
				LessonLoader.licensed = (answer == Policy.LICENSED);
			}
		}
	}
}
