// Stand-in for the store billing service's purchase record: its sku and order id.
package fr.norsavo.webroxtablethandset.inapp;

public final class Purchase {
	private final String	sku;
	private final String	orderId;

	public Purchase(final String sku, final String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return this.sku;
	}

	public String getOrderId() {
		return this.orderId;
	}
}
