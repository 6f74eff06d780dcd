// Stand-in for the Play licensing service: it always answers not licensed, on the main thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LicenseService {
	/** Delivers the answers on the main thread. */
	private final Handler	handler	= new Handler(Looper.getMainLooper());

	/**
	 * @param context
	 *            context
	 * @param publicKey
	 *            the application's public key (no server is asked, so it is not read)
	 */
	public LicenseService(final Context context, final String publicKey) {
	}

	/** Asks whether this install is licensed; the answer comes later, always Policy.NOT_LICENSED. */
	public void checkAccess(final LicenseCallback callback) {
		this.handler.post(new Refusal(callback));
	}

	/** Drops the answers not yet delivered. */
	public void cancel() {
		this.handler.removeCallbacksAndMessages(null);
	}

	private static final class Refusal implements Runnable {
		private final LicenseCallback	callback;

		Refusal(final LicenseCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			this.callback.onLicenseAnswer(Policy.NOT_LICENSED);
		}
	}
}
