/*
 * Deferred form of the synchronous inventory query from checkLicense. InventoryListener runs it
 * after setup, and any exception it throws is ignored.
 */
package fr.norsavo.webroxtablethandset.billing;

import java.util.ArrayList;

/**
 * Async main call.
 *
 */
final class InventoryQuery implements Runnable {
	final BillingManager	manager;
	final ArrayList			skus;

	InventoryQuery(final BillingManager manager, final ArrayList sku) {
		this.manager = manager;
		this.skus = sku;
	}

	@Override
	public void run() {
		try {
			this.manager.billingHelper.queryInventory(false, this.skus);
		} catch (final Exception e) {
		}
	}
}
