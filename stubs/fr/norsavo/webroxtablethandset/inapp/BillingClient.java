// Stand-in for the store's in-app billing service: it answers unpaid (setup succeeds, nothing is owned, a purchase fails).
package fr.norsavo.webroxtablethandset.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class BillingClient {
	/** Purchase the inventory holds; set only by tests. */
	private static Purchase	testPurchase	= null;

	/** Delivers the answers on the main thread. */
	private final Handler	handler			= new Handler(Looper.getMainLooper());

	public BillingClient(final Context context, final String base64PublicKey) {
	}

	/**
	 * For tests only: the purchase every later inventory holds (null: none).
	 *
	 * @param purchase
	 *            purchase or null
	 */
	public static void setTestPurchase(final Purchase purchase) {
		BillingClient.testPurchase = purchase;
	}

	/** Nothing to prepare: no store is reached. */
	public void init() {
	}

	public void startSetup(final SetupFinishedListener listener) {
		this.handler.post(new SetupAnswer(listener));
	}

	public void queryInventoryAsync(final QueryInventoryListener listener) {
		this.handler.post(new InventoryAnswer(listener, queryInventory(false, null)));
	}

	public Inventory queryInventory(final boolean querySkuDetails, final List<String> moreSkus) {
		return new Inventory(BillingClient.testPurchase);
	}

	public void launchPurchaseFlow(final Activity activity, final String sku, final PurchaseFinishedListener listener) {
		this.handler.post(new PurchaseAnswer(listener));
	}

	/**
	 * No purchase flow waits for an activity result here.
	 *
	 * @return false: the result is not the billing client's
	 */
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		return false;
	}

	private static final class SetupAnswer implements Runnable {
		private final SetupFinishedListener	listener;

		SetupAnswer(final SetupFinishedListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			this.listener.onIabSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
		}
	}

	private static final class InventoryAnswer implements Runnable {
		private final QueryInventoryListener	listener;
		private final Inventory					inventory;

		InventoryAnswer(final QueryInventoryListener listener, final Inventory inventory) {
			this.listener = listener;
			this.inventory = inventory;
		}

		@Override
		public void run() {
			this.listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful"),
			        this.inventory);
		}
	}

	private static final class PurchaseAnswer implements Runnable {
		private final PurchaseFinishedListener	listener;

		PurchaseAnswer(final PurchaseFinishedListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			this.listener.onIabPurchaseFinished(new BillingResult(BillingResult.ITEM_UNAVAILABLE, "Item unavailable"),
			        null);
		}
	}
}
