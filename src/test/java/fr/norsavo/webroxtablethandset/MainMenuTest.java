/*
 * Checks the app's entry screens under Robolectric: the splash timer, the main menu and what each
 * row starts, the level list with its options menu, and the other-levels page. MainActivity acts
 * as the menu when started with no extras and as a level list when given "index" and "title". Rows
 * are found by a value in their backing map and clicked through the ListView. The intent the
 * activity tried to start is then read from its shadow rather than followed. setUp saves the
 * default Locale, and tearDown restores it and resets the app, so a language change cannot reach
 * the next test.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Locale locale;

	@Before
	public void setUp() {
		TestSupport.resetApp();
		locale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TestSupport.resetApp();
	}

	private static MainActivity start(Intent intent) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static MainActivity menu() {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static MainActivity level(int index, String title) {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("index", index).putExtra("title", title));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/**
	 * Builds each row's view through the adapter and reads its text: header rows are a bare
	 * TextView, and item rows keep their text in R.id.title. Reading the views, not the maps,
	 * tests what the user sees.
	 */
	private static List<String> shown(ListView list) {
		List<String> texts = new ArrayList<>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View v = rows.getView(i, null, list);
			TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.title);
			texts.add(t.getText().toString());
		}
		return texts;
	}

	/**
	 * Only map rows are searched, so headers never match. The first row whose value for key equals
	 * value wins, and a missing row fails the test, naming key and value.
	 */
	private static int position(ListView list, String key, String value) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof Map && value.equals(((Map<?, ?>) row).get(key))) return i;
		}
		throw new AssertionError("no row " + key + "=" + value);
	}

	private static Intent click(MainActivity a, String key, String value) {
		ListView list = list(a);
		int pos = position(list, key, value);
		// performItemClick with the row's view, position and id calls the list's item listener as
		// a tap would. The shadow only records the started intent.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Registers a launchable activity named pkg + ".Main" with a MAIN/LAUNCHER filter, so the
	 * package manager reports that package as installed.
	 */
	private static void install(String pkg) {
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/**
	 * Fills a fresh MenuBuilder through onCreatePanelMenu, the call the window makes. The test
	 * fails if the activity declines to show a menu.
	 */
	private static Menu optionsMenu(Activity a) {
		Menu menu = new MenuBuilder(a);
		assertTrue(a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		return menu;
	}

	/**
	 * Delivers an item selection through the options panel, as the window would.
	 */
	private static void select(Activity a, MenuItem item) {
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	// The splash gives way to the main menu after 1.5 s and the menu shows its sections.
	@Test
	public void splashOpensMainMenu() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// At 1.4 s nothing has started. 100 ms more reaches 1.5 s, when the main menu intent
		// appears and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		ListView list = list(start(next));
		List<String> rows = shown(list);
		for (String header : new String[] {"Levels", "Buy", "Other apps", "More"})
			assertTrue(header, rows.contains(header));
		assertTrue(rows.contains("Level 1") && rows.contains("Contact us"));
		// the rows are laid out on screen, above the banner, and only a paid row shows its "$"
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 2);
		assertEquals("Levels", ((TextView) list.getChildAt(0)).getText().toString());
		// Alpha 0 hides the "$" on row 1, and alpha 255 shows it on row 2.
		assertEquals(0, Color.alpha(((TextView) list.getChildAt(1).findViewById(R.id.paid)).getCurrentTextColor()));
		assertEquals(255, Color.alpha(((TextView) list.getChildAt(2).findViewById(R.id.paid)).getCurrentTextColor()));
	}

	// Back on the splash before 1.5 s cancels the main menu.
	@Test
	public void backOnSplashCancelsMenu() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Back is pressed before the delay, and 2 s later no intent has been sent.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	// A level row opens the level list with its lessons, which keeps its title and Up when rotated;
	// Up closes it.
	@Test
	public void levelRowOpensLevelList() {
		Intent next = click(menu(), "tag", "level1");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
		assertEquals("Level 1", next.getStringExtra("title"));
		// recreate() rebuilds the activity as a rotation would. The rebuilt list must keep the
		// title from the intent and the Up option.
		MainActivity levelList = Robolectric.buildActivity(MainActivity.class, next).setup().recreate().get();
		assertEquals("Level 1", levelList.getTitle().toString());
		assertTrue((levelList.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		List<String> rows = shown(list(levelList));
		assertEquals(3, rows.size());
		assertEquals("Lesson 1: open chords", rows.get(0));
		// A RoboMenuItem carrying android.R.id.home acts as the Up button.
		select(levelList, new RoboMenuItem(android.R.id.home));
		assertTrue(levelList.isFinishing());
	}

	// The "others" row opens the other-levels page.
	@Test
	public void othersRowOpensHomepage() {
		Intent next = click(menu(), "tag", "others");
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
	}

	// "Rate" opens this app's store page; an app row opens the store, or the app when installed.
	@Test
	public void rateAndAppRowsOpenStoreOrApp() {
		// One other app is installed before the menu is built. Its row then starts that app's
		// launcher activity, while a row for an app not installed gets a VIEW intent.
		install("fr.norsavo.bluesguitarlessons");
		MainActivity menu = menu();
		Intent rate = click(menu, "tag", "rate");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=fr.norsavo.webroxtablethandset", rate.getDataString());
		Intent store = click(menu, "titre", "Shred Guitar Lessons");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=fr.norsavo.shredguitarlessons.lite", store.getDataString());
		Intent app = click(menu, "titre", "Blues Guitar Lessons");
		assertEquals("fr.norsavo.bluesguitarlessons.Main", app.getComponent().getClassName());
		assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	// "Contact" writes an e-mail naming the app.
	@Test
	public void contactRowSendsMail() {
		Intent mail = click(menu(), "tag", "contact");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:placeholder@example.org", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Video Lessons"));
	}

	// "Facebook" opens the page.
	@Test
	public void facebookRowOpensPage() {
		Intent page = click(menu(), "tag", "facebook");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://example.org/page", page.getDataString());
	}

	// Choosing French in the options menu restarts the level list with French lesson titles.
	@Test
	public void languageMenuSwitchesLessonTexts() {
		MainActivity levelList = level(0, "Level 1");
		assertEquals("Lesson 1: open chords", shown(list(levelList)).get(0));
		// French is found by its displayed title in the MENU_LANGUAGE submenu.
		Menu languages = optionsMenu(levelList).findItem(SuperClassActivity.MENU_LANGUAGE).getSubMenu();
		MenuItem french = null;
		for (int i = 0; i < languages.size(); i++)
			if (languages.getItem(i).getTitle().toString().equals("Français")) french = languages.getItem(i);
		assertNotNull(french);
		select(levelList, french);
		// Selecting it finishes the level list and starts a new one with the same index, whose
		// first row now comes out in French.
		assertTrue(levelList.isFinishing());
		Intent next = shadowOf(levelList).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("index", -1));
		assertEquals("Leçon 1 : accords ouverts", shown(list(start(next))).get(0));
	}

	// The HD item turns HD on and off.
	@Test
	public void hdMenuTogglesHd() {
		MainActivity menu = menu();
		MenuItem hd = optionsMenu(menu).findItem(SuperClassActivity.MENU_HD);
		// HD starts off after resetApp. Each selection flips both the stored setting and the
		// item's check mark.
		assertFalse(hd.isChecked());
		select(menu, hd);
		assertTrue(LessonLoader.isHdEnabled(menu));
		assertTrue(hd.isChecked());
		select(menu, hd);
		assertFalse(LessonLoader.isHdEnabled(menu));
	}

	// The other-levels page hides this app's row; every other row's image opens the store, or the
	// app when installed.
	@Test
	public void homepageHidesOwnRowAndOpensApps() {
		install("fr.norsavo.bluesguitarlessons");
		HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// levelALayout is the row hidden here. Each other row must be visible, and a click on its
		// image must start some activity.
		assertEquals(View.GONE, page.findViewById(R.id.levelALayout).getVisibility());
		int[][] rows = {{R.id.levelILayout, R.id.levelIImage}, {R.id.levelIColorsFamilyLayout, R.id.levelIColorsFamilyImage},
				{R.id.levelITechnoLayout, R.id.levelITechnoImage}, {R.id.levelIRicLayout, R.id.levelIRicImage},
				{R.id.levelITensLayout, R.id.levelITensImage}, {R.id.levelIEnfLayout, R.id.levelIEnfImage},
				{R.id.levelIEnfColorsFamilyLayout, R.id.levelIEnfColorsFamilyImage}};
		for (int[] row : rows) {
			assertEquals(View.VISIBLE, page.findViewById(row[0]).getVisibility());
			page.findViewById(row[1]).performClick();
			assertNotNull(shadowOf(page).getNextStartedActivity());
		}
		// The first row's app is not installed, so its image gives a VIEW intent. The installed
		// app's row gives its launcher activity.
		page.findViewById(R.id.levelIImage).performClick();
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=fr.norsavo.bestguitarlessons2", store.getDataString());
		page.findViewById(R.id.levelIColorsFamilyImage).performClick();
		assertEquals("fr.norsavo.bluesguitarlessons.Main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
