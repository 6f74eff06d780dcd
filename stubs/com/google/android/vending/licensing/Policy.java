// Stand-in for the Play licensing library's answer codes.
package com.google.android.vending.licensing;

/**
 * In the library, Policy is an interface with other code values and a RETRY code besides these
 * two.
 */
public final class Policy {
	/** This install is licensed. */
	public static final int	LICENSED		= 0;
	/** This install is not licensed. */
	public static final int	NOT_LICENSED	= 1;

	private Policy() {
	}
}
