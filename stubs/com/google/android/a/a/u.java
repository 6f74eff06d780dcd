// Stand-in for an obfuscated library class the code uses as a stopwatch.
package com.google.android.a.a;

public final class u {
	/** Start time, in ms. */
	private long	start;

	/** Starts the stopwatch. */
	public void a() {
		this.start = System.nanoTime() / 1000000L;
	}

	/** @return milliseconds since a() */
	public long b() {
		return System.nanoTime() / 1000000L - this.start;
	}
}
