/*
 * Handles the purchase-flow result. It grants premium on success or on response 7, after the same
 * order-id digest check that InventoryListener applies. It then persists the license, shows an
 * alert and refreshes the UI.
 */
package fr.norsavo.webroxtablethandset.billing;

import fr.norsavo.webroxtablethandset.StringIds;
import fr.norsavo.webroxtablethandset.inapp.BillingResult;
import fr.norsavo.webroxtablethandset.inapp.Purchase;
import fr.norsavo.webroxtablethandset.inapp.PurchaseFinishedListener;

/**
 * Post purchase.
 */
final class PurchaseListener implements PurchaseFinishedListener {
	final BillingManager	manager;

	PurchaseListener(final BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onIabPurchaseFinished(final BillingResult result, final Purchase purchase) {
		// Failure, unless the response is 7 (item already owned)
		if ((result.isFailure()) && (result.getResponse() != 7)) {
			// Response -1005 is ignored silently
			if (result.getResponse() != -1005) {
				// logError both logs and shows a dialog.
				this.manager.logError("Error purchasing: " + result);
				BillingManager.noop();
			}
			return;
		} else if (purchase == null) {
			// A null purchase grants nothing, even with response 7.
			return;
		} else if ((purchase.getOrderId() == null)
		        || (purchase.getOrderId().length() < 21)
		        || !BillingManager.md5(purchase.getOrderId().substring(0, 21)).equals("c2af2e733851e3e6ef97a5a7e5c6b122")) {
			return;
		} else if ((result.getResponse() != 7)
		        && !purchase.getSku().equals(this.manager.context.getText(StringIds.premium_sku).toString())) {
			// The SKU check is skipped for response 7, so an already-owned result is accepted
			// whatever its SKU.
			return;
		}

		// The alert text depends on the response: response 7 shows the already-purchased message,
		// and any other accepted result shows purchase success.
		if (result.getResponse() == 7) {
			this.manager.context.getText(StringIds.already_purchased).toString();
			this.manager.showAlert(this.manager.context.getText(StringIds.already_purchased).toString());
		} else {
			this.manager.context.getText(StringIds.purchase_success).toString();
			this.manager.showAlert(this.manager.context.getText(StringIds.purchase_success).toString());
		}
		this.manager.premium = true;
		// Storing the device id makes the constructor read premium as true on the next start.
		this.manager.licenseChecker.putString("License", this.manager.deviceId);
		this.manager.licenseChecker.commit();
		this.manager.refreshUi();

		BillingManager.noop();

	}
}
