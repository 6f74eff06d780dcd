package fr.norsavo.bestguitarlessons.lite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Splash extends Activity {

	/**
	 * Helper for splash loading screen
	 */
	SplashLoader splashHelper;

	/**
	 * Handler for delayed splash screen closing
	 */
	private Handler handler = new SplashHandler(this);

	/**
	 * Cancels the pending splash closing before going back
	 */
	@Override
	public void onBackPressed() {
		// Removes the what=0 message queued in onCreate so the delayed close does not run after
		// leaving.
		handler.removeMessages(0);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_down_up_enter, R.anim.activity_down_up_exit);

		splashHelper = new SplashLoader(this);

		setContentView(R.layout.splash);

		Message message = new Message();
		message.what = 0;
		// The splash stays for 1000 ms, one second.
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Release resources
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (splashHelper != null) {
			splashHelper.release();
		}
	}

}
