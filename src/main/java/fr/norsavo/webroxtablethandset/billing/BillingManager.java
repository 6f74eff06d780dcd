/*
 * Tracks whether the premium upgrade is owned. It starts from a license stored in shared
 * preferences and then confirms it through the in-app billing helper. checkLicense and
 * launchPurchase start the helper lazily through setUp on their first call and park their own work
 * in pendingAction. BillingSetupListener then queries the inventory, and InventoryListener runs
 * the parked action after updating premium. The listener classes read and write this object's
 * fields directly, and they reach the screen through refreshUi and showAlert.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import fr.norsavo.webroxtablethandset.MainActivity;
import fr.norsavo.webroxtablethandset.MainActivity.MainFragment;
import fr.norsavo.webroxtablethandset.ViewIds;
import fr.norsavo.webroxtablethandset.StringIds;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Billing manager.
 *
 */
public final class BillingManager {
	/** Context. */
	public Context						context;
	/** Premium ? */
	public boolean						premium			= false;
	/** Setup launched ? */
	private boolean						setupStarted	= false;
	/** Obfuscator salt. */
	private static final byte[]			obfuscator		= {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	        0																};
	/** Obfuscated preferences holding the license. */
	com.google.android.vending.licensing.PreferenceObfuscator	licenseChecker;
	/** Device id. */
	String						deviceId;
	/** Billing helper. */
	fr.norsavo.webroxtablethandset.inapp.BillingClient	billingHelper;
	/** Pending action. */
	protected Runnable			pendingAction	= null;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            context
	 */
	public BillingManager(final Context context) {
		this.context = context;

		this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Fallback id when the device has none
		if (this.deviceId == null) {
			// Keeps deviceId non-null, which the equals call below and the license writes in the
			// listeners depend on.
			this.deviceId = "ade0d1cc-b101-4586-a855-9b95bf0f97b1";
		}

		final com.google.android.vending.licensing.AESObfuscator obf = new com.google.android.vending.licensing.AESObfuscator(
		        BillingManager.obfuscator, // Obfuscator salt
				context.getPackageName(), // Application package name
				deviceId // Device Id
		        );
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (prefs != null) {
			// Reads and writes of "License" go through obf, which is built from the package name
			// and device id.
			this.licenseChecker = new com.google.android.vending.licensing.PreferenceObfuscator(prefs, obf);
			if (this.licenseChecker != null) {
				// Premium is true only when the stored "License" equals this device id. A missing
				// entry yields "0", and the "" written on revocation never matches, so both read
				// as not premium.
				this.premium = this.deviceId.equals(this.licenseChecker.getString("License", "0"));
			}
		}
	}

	/**
	 * Do nothing.
	 *
	 */
	final static void noop() {

	}

	/**
	 * MD5 impl.
	 *
	 * @param input
	 *            string
	 * @return value
	 */
	static String md5(final String input) {
		// Stays null only when no MD5 provider is available.
		String md5 = null;
		try {
			// Create MD5 Hash
			final MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest depends on how the input
			// encodes there.
			digest.update(input.getBytes());
			final byte messageDigest[] = digest.digest();

			// Create Hex String
			final java.math.BigInteger bi = new java.math.BigInteger(1, messageDigest);
			md5 = bi.toString(16);
		} catch (final java.security.NoSuchAlgorithmException e) {
		}
		return md5;
	}

	/**
	 * Creates and starts the billing helper, once.
	 */
	private void setUp() {
		// The flag is set before the helper is built, so later calls to checkLicense or
		// launchPurchase take their direct branch instead of creating a second helper.
		if (!this.setupStarted) {
			this.setupStarted = true;
			final String base64EncodedPublicKey = this.context.getText(StringIds.public_key).toString();
			// These guards stop setup with a RuntimeException while the key resource or the
			// package name still hold sample placeholders.
			if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
				throw new RuntimeException(
				        "Please put your app's public key in MainActivity.java. See README.");
			}
			if (this.context.getPackageName().startsWith("com.example")) {
				throw new RuntimeException("Please change the sample's package name! See README.");
			}

			this.billingHelper = new fr.norsavo.webroxtablethandset.inapp.BillingClient(this.context, base64EncodedPublicKey);

			this.billingHelper.init();

			// The setup result arrives in BillingSetupListener, which starts the asynchronous
			// inventory query that eventually runs pendingAction.
			this.billingHelper.startSetup(new BillingSetupListener(this));
		}
	}

	/** Purchase listener. */
	fr.norsavo.webroxtablethandset.inapp.PurchaseFinishedListener	purchaseListener	= new PurchaseListener(this);
	/** Inventory listener. */
	fr.norsavo.webroxtablethandset.inapp.QueryInventoryListener		inventoryListener	= new InventoryListener(this);

	/**
	 * Check licence.
	 */
	public final void checkLicense() {
		// A raw list holding just the premium SKU from resources.
		final ArrayList skuList = new ArrayList();
		skuList.clear();
		skuList.add(this.context.getText(StringIds.premium_sku).toString());

		if (!this.setupStarted) {
			// The query cannot run before the helper exists, so it is parked here.
			// InventoryListener replays it after the setup's first inventory query succeeds.
			this.pendingAction = new InventoryQuery(this, skuList);
			this.setUp();
		} else {
			// Clears any parked action so that InventoryListener does not replay earlier work
			// after this direct call.
			this.pendingAction = null;
			try {
				// Exceptions from this synchronous query are ignored, and premium is left as it
				// was.
				this.billingHelper.queryInventory(false, skuList);
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Launch purchase.
	 *
	 * @param activity
	 *            activity
	 */
	public final void launchPurchase(final Activity activity) {
		if (!this.setupStarted) {
			// The first purchase waits until setup and the initial inventory query finish, and
			// InventoryListener then runs this launcher.
			this.pendingAction = new PurchaseLauncher(this, activity);
			this.setUp();
		} else {
			this.pendingAction = null;
			// The outcome reaches purchaseListener once the activity result is forwarded through
			// handleActivityResult.
			this.billingHelper.launchPurchaseFlow(activity, this.context.getText(StringIds.premium_sku)
			        .toString(), this.purchaseListener);
		}
	}

	/**
	 * Log error.
	 *
	 * @param msg
	 */
	final void logError(final String msg) {
		// Besides logging, this shows a dialog, so context must be able to display one.
		Log.e("#MY-INAPP", "**** MyInApp Error: " + msg);
		this.showAlert("Error: " + msg);
	}

	/**
	 * Handle activity result.
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true when the result was not handled by the billing helper
	 */
	public final boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Pass on the activity result to the helper for handling
		return (this.billingHelper == null)
		        || ((this.billingHelper != null) && !this.billingHelper.handleActivityResult(requestCode, resultCode,
		                data));
	}

	/**
	 * Refresh buttons and menu.
	 */
	public final void refreshUi() {
		// The cast assumes the manager was built with a MainActivity; any other context throws
		// ClassCastException here.
		final MainActivity mainActivity = (MainActivity) this.context;
		final MainFragment listFragment = (MainFragment) mainActivity.getSupportFragmentManager()
		        .findFragmentById(ViewIds.main_fragment);
		if (listFragment != null) {
			listFragment.loadMenu();
			mainActivity.updateMenu();

			// MainActivity.instance may be a different activity from context, so its menu is
			// refreshed as well, but only when the first fragment was found.
			if (MainActivity.instance != null) {
				final MainFragment listFragment2 = (MainFragment) MainActivity.instance.getSupportFragmentManager()
				        .findFragmentById(ViewIds.main_fragment);
				if (listFragment2 != null) {
					listFragment2.loadMenu();
					MainActivity.instance.updateMenu();
				}
			}
		}
	}

	/**
	 * Alert.
	 *
	 * @param message
	 */
	final void showAlert(final String message) {
		// The dialog is built on context, the same activity that refreshUi casts.
		final AlertDialog.Builder bld = new AlertDialog.Builder(this.context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
}
