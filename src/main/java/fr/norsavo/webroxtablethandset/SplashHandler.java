/*
 * Handler on the main looper that ends the splash. Message 0 starts MainActivity and then finishes
 * the splash so it leaves the back stack; any other what code does nothing.
 */
package fr.norsavo.webroxtablethandset;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 opens the main menu and closes the splash.
 */
final class SplashHandler extends Handler {

    final Splash splash;

    SplashHandler(Splash splash) {
        super(Looper.getMainLooper());
        this.splash = splash;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            splash.startActivity(new Intent(splash, MainActivity.class));
            splash.finish();
        }
    }

}
