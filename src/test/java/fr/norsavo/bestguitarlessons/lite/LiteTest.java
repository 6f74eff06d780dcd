/*
 * Robolectric tests of the lite screens: Splash, Main with its menu buttons and dialogs, and the
 * level list those open. Each test starts from TestSupport.resetApp and builds activities through
 * Robolectric. The main looper is driven by hand, so posted delays such as the splash's 1 s run
 * only when idle advances the clock. Dialogs are read back as the latest AlertDialog after idling.
 * Started activities are read through the shadow's next-started intent, and each read consumes the
 * intent.
 */
package fr.norsavo.bestguitarlessons.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import fr.norsavo.webroxtablethandset.DownloadActivity;
import fr.norsavo.webroxtablethandset.HomepageActivity;
import fr.norsavo.webroxtablethandset.MainActivity;
import fr.norsavo.webroxtablethandset.TestSupport;
import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiteTest {
	/**
	 * Runs before every test, so each one starts from the state TestSupport.resetApp sets up.
	 */
	@Before
	public void reset() {
		TestSupport.resetApp();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs whatever falls due; 0 runs only work
		// that is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Main main() {
		// setup drives the activity through create, start, post-create, resume and visible, so its
		// views are attached.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static AlertDialog dialog() {
		// Idles first, so already-posted work that may show the dialog runs before the lookup.
		idle(0);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// Job: the lite splash loads the lessons, opens lite Main after 1 s and finishes.
	@Test
	public void splashOpensMainAfterOneSecond() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(LessonLoader.isLoaded());
		// At 900 ms nothing has started yet; the next 100 ms reaches the 1 s mark.
		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	// Rule: back during the splash cancels the pending menu.
	@Test
	public void backDuringSplashOpensNothing() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Back is pressed before any time passes, so the 1500 ms idle covers the 1 s delay with
		// room to spare.
		splash.onBackPressed();
		idle(1500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// Job: each level button opens the program's level list with its index and title.
	@Test
	public void levelButtonsOpenProgramLevelList() {
		Main main = main();
		MyImageViewText[] buttons = {main.lvl1Button, main.lvl2Button, main.lvl3Button, main.lvl4Button};
		int[] titles = {R.string.level1, R.string.level2, R.string.level3, R.string.level4};
		Intent intent = null;
		// Clicking in reverse leaves intent holding the first button's intent, index 0, which is
		// then used to build the level screen.
		for (int i = 3; i >= 0; i--) {
			buttons[i].performClick();
			intent = shadowOf(main).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			// Indices start at 0, so the fourth button sends 3.
			assertEquals(i, intent.getIntExtra("index", -1));
			assertEquals(main.getString(titles[i]), intent.getStringExtra("title"));
		}
		MainActivity level = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(0);
		assertEquals(main.getString(R.string.level1), level.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) level.findViewById(R.id.list);
		// Each row is a map read by key; here it is the title of level 1's first lesson.
		assertEquals("Lesson 1: open chords", ((Map<?, ?>) list.getItemAtPosition(0)).get("titre"));
	}

	// Job: the download and other-app buttons open the program's download and homepage screens.
	@Test
	public void downloadAndOtherAppButtonsOpenProgramScreens() {
		Main main = main();
		// Each click is checked before the next, since getNextStartedActivity returns the oldest
		// intent not yet read.
		main.downloadButton.performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.otherAppButton.performClick();
		assertEquals(HomepageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// Job: the Info button shows the Info dialog with the default page; OK closes it.
	@Test
	public void infoButtonShowsInfoPage() {
		Main main = main();
		main.infoButton.performClick();
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.Info), shadowOf(dialog).getTitle().toString());
		WebView web = (WebView) dialog.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/info.html", shadowOf(web).getLastLoadedUrl());
		// The dialog's dismissal after the button click is posted, hence the idle before the
		// check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
	}

	// Rule: a locale with its own info page gets it.
	@Test
	@Config(qualifiers = "fr")
	public void infoUsesLocalizedPage() {
		// The fr qualifier runs this test with a French resource configuration.
		main().infoButton.performClick();
		WebView web = (WebView) dialog().findViewById(R.id.webView1);
		assertEquals("file:///android_asset/info-fr.html", shadowOf(web).getLastLoadedUrl());
	}

	// Job: the language dialog preselects the stored language; OK stores the choice and restarts Main
	// in that language.
	@Test
	public void languageOkStoresChoiceAndRestarts() {
		Main main = main();
		// Storing a language before the dialog opens shows that the dialog reads the stored value.
		LessonLoader.putPreference(main, "LANGUAGE", "de");
		shadowOf(main).clickMenuItem(main.menuLanguageId);
		AlertDialog dialog = dialog();
		RadioGroup radios = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
		assertEquals(R.id.radio_DE, radios.getCheckedRadioButtonId());
		// Picking a language other than the stored one shows that the new choice is written.
		radios.check(R.id.radio_FR);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("fr", LessonLoader.getPreference(main, "LANGUAGE"));
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// the restarted Main is in the chosen language: its Info opens the French page
		Robolectric.buildActivity(Main.class, next).setup().get().infoButton.performClick();
		// The restarted Main's dialog is now the latest one shown, so dialog() returns it.
		assertEquals("file:///android_asset/info-fr.html", shadowOf((WebView) dialog().findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	// Rule: cancelling the language dialog keeps the language and the screen.
	@Test
	public void languageCancelKeepsLanguage() {
		Main main = main();
		shadowOf(main).clickMenuItem(main.menuLanguageId);
		AlertDialog dialog = dialog();
		// With no stored language, English is preselected.
		assertEquals(R.id.radio_EN, ((RadioGroup) dialog.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		((RadioGroup) dialog.findViewById(R.id.radioGroup1)).check(R.id.radio_ES);
		// cancel is used instead of a button, so the cancel path alone must leave the preference
		// unset even though ES was checked.
		dialog.cancel();
		idle(0);
		assertNull(LessonLoader.getPreference(main, "LANGUAGE"));
		assertFalse(main.isFinishing());
	}

	private static int iconColor(MyImageViewText button) {
		// Reads the default colour of the icon drawable, which these checks expect to be a
		// GradientDrawable.
		return ((GradientDrawable) button.iconButton.getDrawable()).getColor().getDefaultColor();
	}

	private static void touch(MyImageViewText button, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event at y 5; x alone decides whether the touch falls inside the button's
		// width.
		button.onTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
	}

	// Job: a menu button shows its pressed look while held in bounds, its normal look out of
	// bounds, and its disabled look once disabled.
	@Test
	public void buttonShowsPressedNormalAndDisabledLooks() {
		Main main = main();
		MyImageViewText button = main.lvl1Button;
		// A laid-out width is needed so the move can land outside it.
		assertTrue(button.getWidth() > 0);
		assertEquals(0xFF2E7D32, iconColor(button));
		touch(button, MotionEvent.ACTION_DOWN, 5);
		assertEquals(0xFF81C784, iconColor(button));
		assertEquals(Color.rgb(193, 39, 45), button.label.getCurrentTextColor());
		assertEquals(main.getColor(R.color.button_pressed), ((ColorDrawable) button.getBackground()).getColor());
		// A move 10 px past the right edge counts as leaving the button.
		touch(button, MotionEvent.ACTION_MOVE, button.getWidth() + 10);
		assertEquals(0xFF2E7D32, iconColor(button));
		assertEquals(Color.BLACK, button.label.getCurrentTextColor());
		assertNull(button.getBackground());
		// The up outside the bounds ends the gesture; the final null check also shows that it
		// opened nothing.
		touch(button, MotionEvent.ACTION_UP, button.getWidth() + 10);

		button.setButtonEnabled(false);
		assertEquals(0xFF9E9E9E, iconColor(button));
		assertEquals(Color.GRAY, button.label.getCurrentTextColor());
		// Down and up inside the bounds on the disabled button keep the disabled look and, as the
		// last assertion shows, start nothing.
		touch(button, MotionEvent.ACTION_DOWN, 5);
		touch(button, MotionEvent.ACTION_UP, 5);
		assertEquals(0xFF9E9E9E, iconColor(button));
		assertEquals(main.getColor(R.color.button_disabled), ((ColorDrawable) button.getBackground()).getColor());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
