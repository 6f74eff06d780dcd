/*
 * Receives the helper's setup result. On failure it only reports through logError, so
 * pendingAction stays parked. On success it starts the asynchronous inventory query, whose result
 * goes to InventoryListener.
 */
package fr.norsavo.webroxtablethandset.billing;

import fr.norsavo.webroxtablethandset.inapp.BillingResult;
import fr.norsavo.webroxtablethandset.inapp.SetupFinishedListener;

/**
 * Setup listener.
 *
 */
final class BillingSetupListener implements SetupFinishedListener {
	final BillingManager	manager;

	BillingSetupListener(final BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onIabSetupFinished(final BillingResult result) {
		if (!result.isSuccess()) {
			this.manager.logError("Problem setting up in-app billing: " + result);
			return;
		}

		this.manager.billingHelper.queryInventoryAsync(this.manager.inventoryListener);
	}
}
