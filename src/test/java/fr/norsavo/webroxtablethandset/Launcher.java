/*
 * Runs the app's normal start path outside the assertions. The splash activity is built, and the
 * main looper is advanced so its delayed start fires. The intent it sent then opens the main
 * screen. The action bar title and each row are printed, map rows indented by their "titre" value
 * and other rows in brackets.
 */
package fr.norsavo.webroxtablethandset;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric, the host, starts the launcher activity, lets the splash pass,
 * follows the intent it fires and prints what the main screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 1.5 s is the splash delay that MainMenuTest pins down; idling for less would leave
		// getNextStartedActivity null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(main.getSupportActionBar().getTitle());
		ListAdapter rows = ((ListView) main.findViewById(R.id.list)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			System.out.println(row instanceof Map ? "  " + ((Map<?, ?>) row).get("titre") : "[" + row + "]");
		}
	}
}
