/*
 * Robolectric tests of the billing paths of the level menu and the splash, where every purchase
 * attempt is expected to end unpaid. The helpers chain together. start builds MainActivity from an
 * optional intent and idles the main looper. row finds a list position by the tag key of its map
 * row, tap performs an item click and idles, and levelTwo follows the level-2 row's intent to a
 * second activity. assertUnpaidError then reads the latest AlertDialog and the unlocked state.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import fr.norsavo.webroxtablethandset.billing.BillingManager;
import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	@Before
	public void reset() {
		TestSupport.resetApp();
	}

	static void idle() {
		// Runs everything already due on the main looper without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start(Intent intent) {
		// start(null) is how these tests open the main menu.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return a;
	}

	static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	static int row(MainActivity a, String tag) {
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Rows that are not maps, or that have another tag, are skipped. A result of -1 means
			// no row matched, and tap rejects it.
			if (o instanceof Map && tag.equals(((Map<?, ?>) o).get("tag"))) return i;
		}
		return -1;
	}

	static void tap(MainActivity a, int position) {
		assertTrue(position >= 0);
		// Passes the position as both position and id, with no row view.
		list(a).performItemClick(null, position, position);
		idle();
	}

	/** Main menu, tap level 2, follow the intent: the level-2 screen. */
	static MainActivity levelTwo() {
		MainActivity menu = start(null);
		tap(menu, row(menu, "level2"));
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Level 2 carries index 1, since indices start at 0.
		assertEquals(1, next.getIntExtra("index", -1));
		return start(next);
	}

	static void assertUnpaidError(MainActivity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		// Only the message prefix is fixed; the text after it is not checked.
		assertTrue(String.valueOf(shadowOf(d).getMessage()).startsWith("Error: Error purchasing: "));
		assertFalse(LessonLoader.isPremiumUnlocked(a));
	}

	// Job: tapping "buy" ends in the unpaid error; the menu keeps "buy" and paid levels.
	@Test
	public void buyEndsUnpaid() {
		MainActivity menu = start(null);
		tap(menu, row(menu, "buy"));
		assertUnpaidError(menu);
		// Being above 0 also shows that buy is not the first row.
		assertTrue(row(menu, "buy") > 0);
		// Paid levels keep apayer set to TRUE in their rows after the failed purchase.
		for (String level : new String[] {"level2", "level3", "level4"})
			assertEquals(Boolean.TRUE, ((Map<?, ?>) list(menu).getItemAtPosition(row(menu, level))).get("apayer"));
	}

	// Job: tapping a level-2 lesson ends in the unpaid error; its rows stay locked and greyed.
	@Test
	public void paidLessonEndsUnpaid() {
		MainActivity level = levelTwo();
		tap(level, 0);
		assertUnpaidError(level);
		assertNull(shadowOf(level).getNextStartedActivity());
		ListView lv = list(level);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertEquals("1", ((Map<?, ?>) lv.getAdapter().getItem(i)).get("billing"));
			// getView with a null convertView builds a fresh row view whose title colour can be
			// read.
			TextView title = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title);
			assertEquals(Color.parseColor("#AAAAAA"), title.getCurrentTextColor());
		}
	}

	// Job: at start the billing check runs setup and inventory and stores not-premium, obfuscated.
	@Test
	public void startStoresNotPremium() {
		MainActivity menu = start(null);
		// Only checks that a licence value is stored under License, not what it holds.
		String stored = PreferenceManager.getDefaultSharedPreferences(menu).getString("License", null);
		assertNotNull(stored);
		assertNotEquals("", stored);
		// A new BillingManager on the same activity reports not premium.
		assertFalse(new BillingManager(menu).premium);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// Job: with the QNX flag a paid lesson shows the buy dialog; its buttons open the store or close it.
	@Test
	public void buyDialogButtons() {
		MainActivity level = levelTwo();
		// os.name is saved here and restored in finally, so later tests in the same JVM see the
		// real value.
		String os = System.getProperty("os.name");
		// This os.name value makes the tap show the buy dialog instead of starting a purchase.
		System.setProperty("os.name", "qnx");
		try {
			tap(level, 0);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(level.getString(R.string.buy_title), String.valueOf(shadowOf(d).getTitle()));
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent store = shadowOf(level).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The positive button starts a view intent for this package's store page.
			assertEquals("market://details?id=" + level.getPackageName(), store.getDataString());
			// A second tap shows the dialog again, so the negative button can be tested.
			tap(level, 0);
			d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(d.isShowing());
			// Nothing was started after the store intent was read.
			assertNull(shadowOf(level).getNextStartedActivity());
		} finally {
			System.setProperty("os.name", os);
		}
		assertFalse(LessonLoader.isPremiumUnlocked(level));
	}

	// Job: the splash's licence check ends refused, even over a restored licensed state.
	@Test
	public void splashLicenceRefused() {
		Bundle saved = new Bundle();
		// The restored bundle claims a licence; the check still ends with licensed false.
		saved.putBoolean("IsLicenced", true);
		Splash splash = Robolectric.buildActivity(Splash.class).setup(saved).get();
		idle();
		assertFalse(LessonLoader.licensed);
		assertFalse(LessonLoader.isPremiumUnlocked(splash));
	}

	// Job: the menu shows the ad placeholder in its banner container while not premium.
	@Test
	public void menuShowsAd() {
		MainActivity menu = start(null);
		ViewGroup banner = (ViewGroup) menu.findViewById(R.id.ad_view);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, banner.getChildCount());
		// While not premium, the container holds exactly one child, the AdView, and it is visible.
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
	}
}
