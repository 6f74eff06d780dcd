/*
 * Checks how the app's billing code, reached through LessonLoader.license, reacts to store
 * answers: an owned premium purchase whose order id fails the app's check, and two failure codes.
 * Each test clears the statics first, then builds MainActivity and drains the main looper so that
 * the stub's posted setup and inventory answers reach the app.
 */
package fr.norsavo.webroxtablethandset.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.norsavo.webroxtablethandset.MainActivity;
import fr.norsavo.webroxtablethandset.TestSupport;
import fr.norsavo.webroxtablethandset.inapp.BillingClient;
import fr.norsavo.webroxtablethandset.inapp.BillingResult;
import fr.norsavo.webroxtablethandset.inapp.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
	/** A test purchase whose order id does not match the app's check. */
	static final Purchase WRONG = new Purchase("premium", "GPA.0000-0000-0000-00000..0");

	@Before
	public void reset() {
		TestSupport.resetApp();
	}

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	// Rule: the inventory refuses an owned purchase with a wrong order id and clears the stored licence.
	@Test
	public void inventoryRefusesWrongOrderId() {
		BillingClient.setTestPurchase(WRONG);
		MainActivity menu = start();
		assertFalse(LessonLoader.license.premium);
		assertEquals("", LessonLoader.license.licenseChecker.getString("License", null));
		assertFalse(new BillingManager(menu).premium);
		assertFalse(LessonLoader.isPremiumUnlocked(menu));
	}

	// Rule: a purchase answer with a wrong order id unlocks nothing; response -1005 shows no error.
	@Test
	public void purchaseAnswerRules() {
		start();
		BillingManager manager = LessonLoader.license;
		// The listener is called directly rather than through launchPurchaseFlow, whose stub
		// always answers ITEM_UNAVAILABLE.
		manager.purchaseListener.onIabPurchaseFinished(new BillingResult(BillingResult.OK, "ok"), WRONG);
		assertFalse(manager.premium);
		manager.purchaseListener.onIabPurchaseFinished(new BillingResult(-1005, "cancelled"), null);
		// getLatestAlertDialog stays null until some dialog has been shown, so neither start nor
		// the two answers above showed one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		manager.purchaseListener.onIabPurchaseFinished(new BillingResult(-1006, "error"), null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
