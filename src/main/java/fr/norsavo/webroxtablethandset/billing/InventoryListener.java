/*
 * Applies an inventory result. It sets premium from the purchase, then keeps it only if the order
 * id passes a digest check. It stores or clears the license, refreshes the UI and runs any parked
 * action.
 */
package fr.norsavo.webroxtablethandset.billing;

import fr.norsavo.webroxtablethandset.StringIds;
import fr.norsavo.webroxtablethandset.inapp.BillingResult;
import fr.norsavo.webroxtablethandset.inapp.Inventory;
import fr.norsavo.webroxtablethandset.inapp.Purchase;
import fr.norsavo.webroxtablethandset.inapp.QueryInventoryListener;

/**
 * Inventory Listener.
 *
 */
final class InventoryListener implements QueryInventoryListener {
	final BillingManager	manager;

	InventoryListener(final BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {
		// On failure the flag, the stored license and pendingAction all stay as they were, and the
		// parked action never runs.
		if (result.isFailure()) {
			return;
		}

		// Do we have the premium upgrade?
		final String sku = this.manager.context.getText(StringIds.premium_sku).toString();
		// hasPurchase sets the starting value, and the check below can only lower it.
		this.manager.premium = inventory.hasPurchase(sku);

		// Check the purchase order id
		final Purchase currentPurchase = inventory.getPurchase(sku);
		// Premium survives only when the order id has at least 21 characters and the MD5 hex of
		// its first 21 matches the fixed digest. A 20-character id fails the length test before
		// substring could throw.
		if ((currentPurchase == null) || (currentPurchase.getOrderId() == null)
		        || (currentPurchase.getOrderId().length() < 21)
		        || !BillingManager.md5(currentPurchase.getOrderId().substring(0, 21))
		                .equals("c2af2e733851e3e6ef97a5a7e5c6b122")) {
			this.manager.premium = false;
		}

		if (this.manager.premium) {
			this.manager.licenseChecker.putString("License", this.manager.deviceId);
		} else {
			// An empty value never equals a device id, so the next constructor reads premium as
			// false.
			this.manager.licenseChecker.putString("License", "");
		}
		// commit persists whichever put ran above.
		this.manager.licenseChecker.commit();

		StringBuilder s = new StringBuilder();

		s = s.append("User is ");
		s = this.manager.premium ? s.append("PREMIUM") : s.append("NOT PREMIUM");
		s.toString();

		this.manager.refreshUi();

		BillingManager.noop();

		// Runs the query or purchase parked by checkLicense or launchPurchase before setup.
		if (this.manager.pendingAction != null) {
			this.manager.pendingAction.run();
		}
	}
}
