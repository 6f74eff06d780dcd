/*
 * Deferred purchase from launchPurchase. InventoryListener runs it once the setup's inventory
 * query succeeds, and its result goes to purchaseListener.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.app.Activity;

import fr.norsavo.webroxtablethandset.StringIds;

/**
 * Launches the purchase flow.
 */
final class PurchaseLauncher implements Runnable {
	final BillingManager	manager;
	final Activity			activity;

	PurchaseLauncher(final BillingManager manager, final Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.manager.billingHelper.launchPurchaseFlow(this.activity, this.manager.context.getText(StringIds.premium_sku)
		        .toString(), this.manager.purchaseListener);
	}
}
