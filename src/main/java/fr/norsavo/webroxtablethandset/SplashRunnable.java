/*
 * Runnable that calls Splash.initialize on the given splash, so the load can run on a worker
 * thread.
 */
package fr.norsavo.webroxtablethandset;

/**
 * Loads the lessons off the main thread while the splash shows.
 */
final class SplashRunnable implements Runnable {

    final Splash activity;

    SplashRunnable(Splash activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Splash.initialize(activity);
    }

}
