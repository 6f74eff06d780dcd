// Stand-in for the store billing service's inventory callback.
package fr.norsavo.webroxtablethandset.inapp;

public interface QueryInventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
