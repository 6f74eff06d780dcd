/*
 * Shows the splash layout, posts message 0 to SplashHandler 1500 ms later, and at the same time
 * starts SplashRunnable on a background thread. Pressing back drops the pending message, and
 * onDestroy cancels the LicenseChecker's check.
 */
package fr.norsavo.webroxtablethandset;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.billing.LicenseChecker;

public class Splash extends SuperClassActivity { 
	
	LicenseChecker adController;
	
	private Handler handler = new SplashHandler(this);
	
	@Override
	public void onBackPressed() {
		// Removing message 0 first keeps the delayed handler from acting after the user has backed
		// out.
		handler.removeMessages(0);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
		String splashText = getText(StringIds.splashText).toString();
		adController = new LicenseChecker(this,splashText);
		setContentView(LayoutIds.splashLayout);
		Message msg = new Message();
		msg.what=0;
		handler.sendMessageDelayed(msg, 1500L);
		new Thread (new SplashRunnable(this)).start();
	}
	

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (adController!=null){
    		adController.cancelCheck();
    	}
    }
    
    /**
     * Loads the lessons once; later calls do nothing while LessonLoader reports them loaded.
     */
    public static void initialize(Context activity) {
		if (!LessonLoader.isLoaded())LessonLoader.loadLessons(activity);
	}
}
