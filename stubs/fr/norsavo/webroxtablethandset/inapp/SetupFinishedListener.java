// Stand-in for the store billing service's setup callback.
package fr.norsavo.webroxtablethandset.inapp;

public interface SetupFinishedListener {
	void onIabSetupFinished(BillingResult result);
}
