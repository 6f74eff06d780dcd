// Stand-in for the store billing service's inventory: what the user owns, at most one purchase.
package fr.norsavo.webroxtablethandset.inapp;

public final class Inventory {
	/** Owned purchase, or null. */
	private final Purchase	purchase;

	Inventory(final Purchase purchase) {
		this.purchase = purchase;
	}

	public boolean hasPurchase(final String sku) {
		return getPurchase(sku) != null;
	}

	public Purchase getPurchase(final String sku) {
		if ((this.purchase != null) && this.purchase.getSku().equals(sku)) {
			return this.purchase;
		}
		return null;
	}
}
