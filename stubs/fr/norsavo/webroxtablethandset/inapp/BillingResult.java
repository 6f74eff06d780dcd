// Stand-in for the store billing service's result: a response code (0 is success) and a message.
package fr.norsavo.webroxtablethandset.inapp;

public final class BillingResult {
	/** Success. */
	public static final int	OK					= 0;
	/** The item can't be bought. */
	public static final int	ITEM_UNAVAILABLE	= 4;

	private final int		response;
	private final String	message;

	public BillingResult(final int response, final String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return this.response;
	}

	public boolean isSuccess() {
		return this.response == BillingResult.OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + this.message + " (response: " + this.response + ")";
	}
}
