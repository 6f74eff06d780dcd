/*
 * Handler that ends the splash. Message 0 starts Main and then finishes the splash, so Back does
 * not return to it; any other what code is ignored.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 closes the splash and opens the menu.
 */
final class SplashHandler extends Handler {

	final Splash splash;

	SplashHandler(Splash splash) {
		// Binding to the main looper makes messages sent from any thread run on the UI thread.
		super(Looper.getMainLooper());
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			splash.startActivity(new Intent(splash, Main.class));
			splash.finish();
		}
	}

}
