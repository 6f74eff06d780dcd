package fr.norsavo.webroxtablethandset.billing;

/**
 * Result callback.
 */
public interface ResultCallback {
	/**
	 * Called with result.
	 *
	 * @param result
	 *            content
	 */
	void onResult(final int result);
}
