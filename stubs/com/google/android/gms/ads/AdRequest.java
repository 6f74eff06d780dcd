// Stand-in for the Google Mobile Ads request: holds the test devices it was built with.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	/** Names the emulator as a test device. */
	public static final String	DEVICE_ID_EMULATOR	= "EMULATOR";

	/** Test device ids. */
	final List<String>			testDevices;

	private AdRequest(final List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String>	testDevices	= new ArrayList<String>();

		public Builder addTestDevice(final String deviceId) {
			this.testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(this.testDevices));
		}
	}
}
