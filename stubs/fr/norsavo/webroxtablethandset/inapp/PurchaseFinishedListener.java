// Stand-in for the store billing service's purchase callback.
package fr.norsavo.webroxtablethandset.inapp;

public interface PurchaseFinishedListener {
	void onIabPurchaseFinished(BillingResult result, Purchase purchase);
}
