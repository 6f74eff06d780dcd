// Stand-in for an obfuscated library decoder of hidden strings: it decodes nothing and always throws b.
package com.google.android.a.a.a;

public final class a {
	private a() {
	}

	public static byte[] b(final byte[] data) throws b {
		throw new b();
	}
}
