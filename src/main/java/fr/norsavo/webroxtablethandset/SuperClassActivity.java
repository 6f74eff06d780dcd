/*
 * Base activity for every screen. onCreate applies the theme and then lets LessonLoader restore
 * state and lock the orientation, and onSaveInstanceState hands state back to LessonLoader. The
 * options menu offers the languages and an HD toggle, and helpers build the store, page and mail
 * intents. Choosing a language stores the code and calls restart, which resets the lessons so the
 * new screen loads them in that language.
 */
package fr.norsavo.webroxtablethandset;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

/**
 * Base of every screen: theme, licence state across recreation, the options menu (language and
 * HD) and the store, page and mail actions of the main menu.
 */
public class SuperClassActivity extends SherlockFragmentActivity {

	/** Options menu item ids. A language item's id is MENU_LANGUAGE_FIRST + its index in LANGUAGES. */
	static final int MENU_LANGUAGE = 1;
	static final int MENU_HD = 2;
	/**
	 * Language ids start at 10, so the seven entries take 10 to 16 and stay clear of MENU_LANGUAGE
	 * and MENU_HD.
	 */
	static final int MENU_LANGUAGE_FIRST = 10;

	/** The LANGUAGE preference values, as LessonLoader compares them. */
	static final String[] LANGUAGES = {"en", "fr", "es", "de", "pt", "it", "ja"};
	/**
	 * Must keep the same length and order as LANGUAGES, because onCreateOptionsMenu indexes both
	 * arrays with one counter.
	 */
	static final int[] LANGUAGE_NAMES = {R.string.lang_en, R.string.lang_fr, R.string.lang_es,
			R.string.lang_de, R.string.lang_pt, R.string.lang_it, R.string.lang_ja};

	/** Opens the app named by the clicked level image's tag, or its store page. */
	final View.OnClickListener clickListener = new LevelImageClickListener(this);

	/** Whether a level list is shown; the main menu clears it. */
	boolean subLevel;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// setTheme runs before super.onCreate so that the first views are built with this theme.
		setTheme(MainActivity.theme);
		super.onCreate(savedInstanceState);
		// savedInstanceState is null on a fresh start and holds the earlier state after
		// recreation; both cases pass through to LessonLoader.
		LessonLoader.restoreState(savedInstanceState, this);
		LessonLoader.lockOrientation(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		LessonLoader.saveState(outState);
	}

	/**
	 * Relaunches this screen in place with the same intent. The lessons are reset so they load
	 * again, in the language now stored.
	 */
	public void restart() {
		final Intent intent = getIntent();
		// Animations are turned off on both sides: before finish, with the no-animation flag on
		// the reused intent, and again before startActivity. Neither leaving nor entering
		// animates.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		// reset runs between finish and startActivity, so the new instance finds no lessons and
		// loads them again.
		LessonLoader.reset();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/** The in-app purchase flow runs everywhere but on QNX, where the buy dialog is shown. */
	public boolean isBillingSupported() {
		return !LessonLoader.isQnx();
	}

	public void setSubLevel(final boolean subLevel) {
		this.subLevel = subLevel;
	}

	public void updateMenu() {
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final SubMenu languages = menu.addSubMenu(Menu.NONE, MENU_LANGUAGE, Menu.NONE, R.string.menu_language);
		// The loop index i is also the item's order, so the entries appear in LANGUAGES order.
		for (int i = 0; i < LANGUAGES.length; i++)
			languages.add(Menu.NONE, MENU_LANGUAGE_FIRST + i, i, LANGUAGE_NAMES[i]);
		final MenuItem hd = menu.add(Menu.NONE, MENU_HD, Menu.NONE, R.string.hd_video);
		hd.setCheckable(true);
		// The check mark is read from the stored setting each time the menu is built, and
		// updateMenu forces that rebuild.
		hd.setChecked(LessonLoader.isHdEnabled(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			// Up pops a level list off the back stack, or closes a child screen.
			onBackPressed();
			return true;
		}
		if (id == MENU_HD) {
			// The setting is flipped first and then read back, so the check mark shows what was
			// actually stored.
			LessonLoader.setHd(this, !LessonLoader.isHdEnabled(this));
			item.setChecked(LessonLoader.isHdEnabled(this));
			return true;
		}
		// Example: id 12 selects LANGUAGES[2], "es". Ids outside 10 to 16 fall through to the
		// superclass.
		if (id >= MENU_LANGUAGE_FIRST && id < MENU_LANGUAGE_FIRST + LANGUAGES.length) {
			LessonLoader.putPreference(this, "LANGUAGE", LANGUAGES[id - MENU_LANGUAGE_FIRST]);
			restart();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The store page of the given package, on the store the licence flag selects. */
	final Uri storeUri(final String appID) {
		// The licence flag chooses between two store URI schemes, and both carry the package id as
		// a parameter.
		return Uri.parse(LessonLoader.isLicenseFlagSet(this) ? "amzn://apps/android?p=" + appID : "market://details?id=" + appID);
	}

	public void rateApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, storeUri(getPackageName())));
	}

	public void openFacebook() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page))));
	}

	public void contactUs() {
		// A mailto URI with SENDTO limits the chooser to apps that handle mail.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
		// contact_subject must take two format arguments: the app name and the version code.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject, getString(R.string.app_name), LessonLoader.getVersionCode(this)));
		startActivity(intent);
	}
}
