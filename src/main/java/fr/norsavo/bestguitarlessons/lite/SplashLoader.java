/*
 * Starts the lesson load through LessonLoader while the splash is showing, and holds the activity
 * only until release is called.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.app.Activity;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

/**
 * Loads the lessons while the splash shows, unless they are already loaded. The load runs on the
 * calling thread, so release() has nothing to stop; it only drops the activity.
 */
final class SplashLoader {

	Activity activity;

	SplashLoader(Activity activity) {
		this.activity = activity;
		// The isLoaded guard skips a second load when the lessons are already present.
		if (!LessonLoader.isLoaded()) {
			LessonLoader.loadLessons(activity);
		}
	}

	void release() {
		activity = null;
	}

}
