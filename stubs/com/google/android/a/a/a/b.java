// Stand-in for an obfuscated library exception: the decoder in class a throws it.
package com.google.android.a.a.a;

public final class b extends Exception {
	private static final long	serialVersionUID	= 1L;

	public b() {
		super("Not decoded");
	}
}
