// Stand-in for the Google Mobile Ads banner size: only the size the project asks for.
package com.google.android.gms.ads;

/**
 * SMART_BANNER is always 50 dp here; in the library its height depends on the screen's height.
 */
public final class AdSize {
	/** Full-width banner, 50 dp high. */
	public static final AdSize	SMART_BANNER	= new AdSize(50);

	/** Height in dp. */
	final int					heightDp;

	private AdSize(final int heightDp) {
		this.heightDp = heightDp;
	}
}
