/*
 * Builds the app's main screen: the activity loads the lesson data, starts a license check and
 * prunes stale cached images on a fresh launch, then hosts a list fragment in the left container
 * and, when the layout has a right container, a second fragment beside it. MainFragment shows the
 * top-level menu when its index is -1, or the lessons of one level when the index is 0 to 3, each
 * row a HashMap whose "tag" or position drives handleClick. In two-pane layouts clicks swap
 * fragments in the left and right containers; in one-pane layouts they start activities for
 * result, including MainActivity itself with "index" and "title" extras. Purchases go through the
 * static LessonLoader.license, which initBilling creates on demand and which both classes share.
 */
package fr.norsavo.webroxtablethandset;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdSize;

import fr.norsavo.webroxtablethandset.billing.BillingManager;
import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.controls.CompositeAdapter;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.SimpleTimeZone;

public class MainActivity extends SuperClassActivity {
	public static int theme = R.style.AppTheme;
	/**
	 * Assigned in onCreate only for a one-pane layout showing the top-level menu.
	 */
	public static MainActivity instance = null;
	/**
	 * Creates a BillingManager when none exists, or replaces one whose context field is not this
	 * activity's base context. Callers in MainFragment run it lazily just before a purchase when
	 * license is still null.
	 */
	protected final void initBilling() {
		if(LessonLoader.license == null || LessonLoader.license.context != getBaseContext()) {
			LessonLoader.license = new BillingManager(this);
		}
	}
	
	/**
	 * True when the inflated layout contains a right_fragment container. onActivityResult reads it
	 * to decide whether to forward results to the left fragment.
	 */
	boolean twoPane;
	/**
	 * -1 means the top-level menu; 0 to 3 name a level, taken from the "index" extra.
	 */
	int index;
	/**
	 * Set from the "title" extra; shown in the action bar on level screens.
	 */
	String title;
	
	/**
	 * Relaunches this screen with its own intent and no animations. LessonLoader.reset() runs
	 * after finish() and before the relaunch, so the new instance's onCreate sees the reset loader
	 * state.
	 */
	@Override
	public final void restart() {
		final Intent intent = getIntent();
    	overridePendingTransition(0, 0);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	finish();
    	LessonLoader.reset();
    	overridePendingTransition(0, 0);
    	startActivity(intent);
	}
	
	/**
	 * The billing manager sees every result first; when one exists and its handleActivityResult
	 * returns false, the result goes no further. In one-pane layouts the result is then passed to
	 * the left MainFragment, which picks the closing animation for the activity that just
	 * returned.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if(LessonLoader.license != null &&
  				!LessonLoader.license.handleActivityResult(requestCode, resultCode, intent)) 
  			return;
		super.onActivityResult(requestCode, resultCode, intent);
		if(!twoPane) { // not to do if we have a two_pane view 
    		FragmentManager fm = getSupportFragmentManager();
    		MainFragment mainFragment = (MainFragment)fm.findFragmentById(R.id.left_fragment);
    		if(mainFragment != null) {
    			mainFragment.onActivityResult(requestCode, resultCode, intent);
    		}   
		}
	}
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		// On a fresh start the lessons are loaded once, before any branch reads them; getLessons
		// and the fragment's adapters depend on this.
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		if(!LessonLoader.isLoaded()) 
			LessonLoader.loadLessons(this);
		// Runs only on a launch with no extras and no saved state, that is the top-level screen
		// started fresh; level screens started with "index" extras and recreated activities skip
		// the license check and the cache pruning.
		if(extras == null && savedInstanceState == null) {
			// Premium builds skip billing entirely. Any exception from setting up or checking the
			// license is printed and swallowed so startup continues.
			if(!LessonLoader.isPremiumBuild(this)) {
				try {
					initBilling();
					if(isBillingSupported() && LessonLoader.license != null)
						LessonLoader.license.checkLicense();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			/*remove cached images older than the reference date */
			{ 
				// Each lesson's image is cached under the SHA-1 of its URL in the cache directory.
				// A file whose modification time is earlier than the fixed cutoff is deleted. A
				// missing file reports lastModified() as 0, so it passes the test and delete()
				// simply returns false.
				String cacheDir = LessonLoader.getCacheDir(this);
				ArrayList<HashMap<String, Object>> list = LessonLoader.getLessons(this);
				if(list != null) {
					for(final HashMap<String, Object> h : list) {
						String imageUrlStr = (String)h.get("image");
						if(imageUrlStr != null && imageUrlStr.length() > 0) {
							final String hash = LessonLoader.sha1(imageUrlStr);
							final File cachedFile = new File(cacheDir + File.separator + hash);
							try {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// The cutoff is parsed in UTC so it is the same instant whatever
								// the device's time zone; a parse failure is swallowed for that
								// lesson only.
								simpleDateFormat.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
								Date d = simpleDateFormat.parse("2013-12-31 09:58:00");
								if(cachedFile.lastModified() <  d.getTime()) {
									/* replace  old cached file by new one */
									cachedFile.delete();
								}
							}
							catch(Exception e) {}
						}
					}
				}
			}
		}
    	setContentView(R.layout.activity_main); 
    	//set textured action bar
    		// The tiled texture is applied only up to API level 11.
    		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    		// The texture bitmap is repeated in both directions so it fills the whole action
	    		// bar width and height.
	    		final BitmapDrawable draw=(BitmapDrawable)this.getResources().getDrawable(R.drawable.actionbar_texture); 
	    		draw.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT); 
	    		this.getSupportActionBar().setBackgroundDrawable(draw); 
	    	}
			// Defaults to -1 when there are no extras or the key is absent, which selects the
			// top-level menu.
			index = extras != null ? extras.getInt("index", -1) : -1;
			title = extras != null ? extras.getString("title") : null;
	    	// The fragment is added only when there is no saved state, because after recreation
	    	// the fragment manager restores it.
	    	MainFragment firstLevelFragment = MainFragment.newInstance(index);
            FragmentManager fm = getSupportFragmentManager();
            // Add the fragment
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.left_fragment, firstLevelFragment);
            // Complete the changes added above
            if (savedInstanceState == null) ft.commit();
    		// Must run after setContentView, since it tests whether the chosen layout inflated a
    		// right_fragment view; layouts without one give the one-pane behavior.
    		twoPane = findViewById(R.id.right_fragment) != null;
    		if(firstLevelFragment != null) {
    			if(twoPane) {
    				final ActionBar actionBar = getSupportActionBar();
    				actionBar.setDisplayShowCustomEnabled(true);
    				// The toggle sits in a centered LinearLayout with 10 px of left padding and
    				// becomes the action bar's custom view; it starts in the checked state.
    				final LinearLayout ll = new LinearLayout(this);
    				ll.setGravity(Gravity.CENTER);
    				ll.setPadding(10, 0, 0, 0);
    				final ToggleImage toggleImage = new ToggleImage(this);
    				toggleImage.setOnStateChangedListener(new MainVisibilityListener(this));
    				toggleImage.setUncheckedImage(R.drawable.toggle_image_off);
    				toggleImage.setCheckedImage(R.drawable.toggle_image_on);
    				toggleImage.setChecked(true);
    				ll.addView(toggleImage);
    				actionBar.setCustomView(ll);
    				// On the top-level menu the right pane shows the homepage fragment. It is
    				// replaced only if it does not already hold one, which avoids a redundant
    				// transaction, and not after a recreation, which restores the pane's fragment.
    				if(index == -1 && savedInstanceState == null) {
    					fm = getSupportFragmentManager();
    					Fragment rightFragment = fm.findFragmentById(R.id.right_fragment);
    					if(rightFragment == null || !(rightFragment instanceof HomepageActivity.HomepageFragment)) {
    						HomepageActivity.HomepageFragment secondLevelFragment = HomepageActivity.HomepageFragment.newInstance();
    						ft = fm.beginTransaction();
    						ft.replace(R.id.right_fragment, secondLevelFragment);
    						// Complete the changes added above
    						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    						ft.commit();
    					}
    				}
    				setTitle(R.string.app_name);
    				// The two-pane screen shows its banner in ad_view_two_pane; one-pane screens
    				// get their banner from MainFragment.onCreateView instead.
    				LessonLoader.showAd(this, findViewById(R.id.main_layout), R.id.ad_view_two_pane, AdSize.SMART_BANNER);
    			}
    			else if(index == -1)
					instance = this;
    			// Level screens show the level title passed by the menu and enable the up
    			// affordance.
    			if(index != -1 && title != null) {
    				setTitle(title);
    				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
    		}
    }
	/**
	 * List fragment placed in the left container. Its "index" argument selects the menu or a
	 * level, and choice remembers the last clicked or selected row, saved as "curChoice" and
	 * restored in onActivityCreated.
	 */
	public static class MainFragment extends SherlockFragment {
		ListView listView;
		/**
		 * Recomputed in onCreateView, onActivityCreated and buildLevelAdapter; it picks between
		 * swapping fragments and starting activities on click.
		 */
		boolean dualPane;
	    int choice;
	    /** the index of the level. If -1 the fragment shows the main menu */
	    private int index = -1;
	    /**
	     * Keeping the index in the arguments bundle lets it survive fragment recreation, since the
	     * fragment manager restores arguments.
	     */
	    public static MainFragment newInstance(int index) {
	    	MainFragment f = new MainFragment();
	        // Supply index input as an argument.
	        Bundle args = new Bundle();
	        args.putInt("index", index);
	        f.setArguments(args);
	        return f;
	    }
	    private void launchApp(final HashMap<String, Object>m) {
    		Boolean downloadable = (Boolean)m.get("downloadable");
    		if(!downloadable) {
    			Intent i = getActivity().getPackageManager()
    			        .getLaunchIntentForPackage((String)m.get("tagapp"));
    			i.addCategory(Intent.CATEGORY_LAUNCHER);
    			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(i);
    		}
    		else {
    			final String appID = (String)m.get("tagapp");
    			final String packageName = LessonLoader.isLicenseFlagSet(getActivity()) ? "amzn://apps/android?p=" + appID : "market://details?id=" + appID;
    			Intent intent = new Intent(Intent.ACTION_VIEW); 
    			intent.setData(Uri.parse(packageName));
    			startActivity(intent);
    		}
	    }
	    /**
	     * Purchase prompt used instead of in-app billing when isQnx or isLicenseFlagSet holds.
	     */
	    private void showDialog() {
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	    builder.setTitle(R.string.buy_title);
    	    builder.setMessage(R.string.buy_message);
    	    builder.setPositiveButton(R.string.buy, new PositiveClickListener(this));
    	    builder.setNegativeButton(android.R.string.no,new NegativeClickListener(this));
    	    AlertDialog dialog = builder.create(); 
    	    dialog.show();
	    }
	    /**
	     * levelPosition is 1-based; for example 2 becomes the key "2" in the lessons-by-level map.
	     * Each lesson row gets "billing" "1" and "apayer" true unless its own level is "1" or
	     * premium is unlocked, and "expandable" true only outside two-pane layouts. The icon is
	     * chosen from the row's "level": "1", "2" and "3" map to their drawables and any other
	     * value to level4.
	     */
	    private SimpleAdapter buildLevelAdapter(final int levelPosition) {
			/*show lessons of the level*/
			final String key = Integer.toString(levelPosition);
			final ArrayList<HashMap<String, Object>> aList = (ArrayList<HashMap<String, Object>>) LessonLoader.getLessonsByLevel(getActivity()).get(key);
			// Only tests that the right container exists, whereas onCreateView and
			// onActivityCreated also require it to be visible.
			dualPane = getSherlockActivity().findViewById(R.id.right_fragment) != null;
			final boolean purchased = LessonLoader.isPremiumUnlocked(getActivity());
			int drawableLevel;
			for (final HashMap<String, Object> m : aList) {
				m.put("billing", !m.get("level").equals("1") && !purchased ? "1" : "0");
				m.put("apayer", !m.get("level").equals("1") && !purchased);
				m.put("expandable", !dualPane);
				drawableLevel = m.get("level").equals("1") ? R.drawable.level1 : (m.get("level").equals("2") ? R.drawable.level2 : (m.get("level").equals("3") ? R.drawable.level3 : R.drawable.level4));
				m.put("img", drawableLevel);
			}
			// Five row keys are bound to five views of lesson_item in matching order; "billing" is
			// set on the rows but not in this binding.
			return new fr.norsavo.webroxtablethandset.controls.BillingSimpleAdapter(getActivity().getBaseContext(), aList, 
				R.layout.lesson_item,
				new String[] {"position", "titre", "expandable", "img", "apayer"},
				new int[] {R.id.position, R.id.title, R.id.expandable, R.id.icon, R.id.paid});
	    }
	    /**
	     * For index -1 it builds a sectioned adapter: levels, then a buy section only when premium
	     * is locked, then other apps, then more. For index 0 to 3 it shows level index + 1. Any
	     * other index leaves the adapter null, which empties the list. handleClick turns a level
	     * row's position into index position - 1, so the levels section has to stay first, with
	     * level1 at position 1 mapping to index 0.
	     */
	    public final void loadMenu() {
			BaseAdapter adapter = null;
	    	final int index = getIndex();
	    	if(index == -1) {
				//show main menu
	    		final CompositeAdapter sections = new CompositeAdapter(getActivity(), R.layout.list_header);
	    		HashMap<String, Object> item = new HashMap<String, Object>();
	    		final boolean purchased = LessonLoader.isPremiumUnlocked(getActivity());
	    		//list of levels
	    		List<HashMap<String, Object>> aListLevels = new LinkedList<HashMap<String, Object>>();
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.level1));
	    		// The resource id is stored as a String; SimpleAdapter parses such a string as a
	    		// resource id when binding an ImageView, so this and the Integer used in
	    		// buildLevelAdapter both work.
	    		item.put("img", String.valueOf(R.drawable.level1));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", true);
	    		item.put("downloadable", false);
	    		// handleClick dispatches on "tag"; level rows must start with "level" to open a
	    		// lesson list.
	    		item.put("tag", "level1");
	    		aListLevels.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.level2));
	    		item.put("img", String.valueOf(R.drawable.level2));
	    		// Levels 2 to 4 are flagged as paid until premium is unlocked; level 1 is always
	    		// free here.
	    		item.put("billing", purchased ? "0" : "1");
	    		item.put("apayer", !purchased);
	    		item.put("expandable", true);
	    		item.put("downloadable", false);
	    		item.put("tag", "level2");
	    		aListLevels.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.level3));
	    		item.put("img", String.valueOf(R.drawable.level3));
	    		item.put("billing", purchased ? "0" : "1");
	    		item.put("apayer", !purchased);
	    		item.put("expandable", true);
	    		item.put("downloadable", false);
	    		item.put("tag", "level3");
	    		aListLevels.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.level4));
	    		item.put("img", String.valueOf(R.drawable.level4));
	    		item.put("billing", purchased ? "0" : "1");
	    		item.put("apayer", !purchased);
	    		item.put("expandable", true);
	    		item.put("downloadable", false);
	    		item.put("tag", "level4");
	    		aListLevels.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.rate));
	    		item.put("img", String.valueOf(R.drawable.rate));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "rate");
	    		aListLevels.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.download));
	    		item.put("img", String.valueOf(R.drawable.download));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "download");
	    		aListLevels.add(item);
	    		sections.addSection(getString(R.string.levels), new SimpleAdapter(getActivity(), 
	    				aListLevels,
	    				R.layout.menu_item,
	    				new String[] {"img", "titre", "expandable", "apayer", "downloadable"},
	    				new int[] {R.id.icon, R.id.title, R.id.expandable, R.id.paid, R.id.downloadable}));
	    		// Once premium is unlocked the buy section is omitted entirely.
	    		if(!purchased) {
		    		//list of "buy" action
		    		List<HashMap<String, Object>> aListAction = new LinkedList<HashMap<String, Object>>();
		    		item = new HashMap<String, Object>();
		    		item.put("titre", getString(R.string.buy_title));
		    		item.put("img", String.valueOf(R.drawable.buy));
		    		item.put("billing", "0");
		    		item.put("apayer", false);
		    		item.put("expandable", false);
		    		item.put("downloadable", false);
		    		item.put("tag", "buy");
		    		aListAction.add(item);
		    		sections.addSection(getString(R.string.buy), new SimpleAdapter(getActivity(), 
		    				aListAction,
		    				R.layout.menu_item,
		    				new String[] {"img", "titre", "expandable", "apayer", "downloadable"},
		    				new int[] {R.id.icon, R.id.title, R.id.expandable, R.id.paid, R.id.downloadable}));
	    		}
	    		//list of apps
	    		List<HashMap<String, Object>> aListApps = new LinkedList<HashMap<String, Object>>();
	    		item = new HashMap<String, Object>();
	    		// Each name is combined with "fr.norsavo." to form a package id. The running app is
	    		// skipped when its package ends with the name or with the name plus ".lite".
	    		String[] freePackageName = new String[]{"bluesguitarlessons", "bestguitarlessons", "bestguitarlessons2", 
	    				"shredguitarlessons", "bestbasslessons", "slapbasslessons", "poppykart"};
	    		for(String pn : freePackageName){
	    			item = null;
	    			String packageName = getActivity().getPackageName();
	    			// endsWith matching keeps similar names apart: a running package ending in
	    			// "bestguitarlessons2.lite" skips only the "bestguitarlessons2" entry, because
	    			// it ends neither with "bestguitarlessons" nor with "bestguitarlessons.lite".
	    			// No name in the array is a suffix of another, so at most one entry is skipped
	    			// and the section holds six or seven rows.
	    			if(!packageName.endsWith(pn) && !packageName.endsWith(pn + ".lite")) {
	    				item = new HashMap<String, Object>();
	    				// Every name in the array has a branch below, so title and ic are set for
	    				// each entry that is built.
	    				int title = 0;
	    				int ic = 0;
	    				if(pn.equals("bestguitarlessons")) {
	    					title = R.string.best_guitar_lessons;
	    					ic = R.drawable.ic_best_guitar_lessons;
	    				}
	    				else if(pn.equals("bestguitarlessons2")) {
	    					title = R.string.best_guitar_lessons2;
	    					ic = R.drawable.ic_best_guitar_lessons2;
	    				}
	    				else if(pn.equals("bluesguitarlessons")) {
	    					title = R.string.blues_guitar_lessons;
	    					ic = R.drawable.ic_blues_guitar_lessons;
	    				}
	    				else if(pn.equals("shredguitarlessons")){
	    					title = R.string.shred_guitar_lessons;
	    					ic = R.drawable.ic_shred_guitar_lessons;
	    				}
	    				else if(pn.equals("bestbasslessons")){
	    					title = R.string.best_bass_lessons;
	    					ic = R.drawable.ic_best_bass_lessons;
	    				}
	    				else if(pn.equals("slapbasslessons")){
	    					title = R.string.slap_bass_lessons;
	    					ic = R.drawable.ic_slap_bass_lessons;
	    				}
	    				else if(pn.equals("poppykart")){
	    					title = R.string.poppy_kart;
	    					ic = R.drawable.ic_poppy_kart;
	    				}
	    				item.put("titre", getString(title));
	    				item.put("img", String.valueOf(ic));
	    				// Example: for "bestbasslessons" the full id "fr.norsavo.bestbasslessons"
	    				// is tried first. If it has no launch intent,
	    				// "fr.norsavo.bestbasslessons.lite" is tried. "poppykart" never falls back
	    				// to a lite id.
	    				String tagApp = "fr.norsavo." + pn;
	    				final PackageManager pm=getActivity().getPackageManager();
	    				final String tagAppLite = tagApp + ".lite";
	    				Intent i = pm.getLaunchIntentForPackage(tagApp);
	    				// When the full id has no launch intent, "tagapp" records the lite id even
	    				// if the lite app is also missing, so the store page opened later is the
	    				// lite listing.
	    				if(i == null && !pn.equals("poppykart")) {//case lite application
	    					i = pm.getLaunchIntentForPackage(tagAppLite);
		    				item.put("tagapp", tagAppLite);
		    			}
	    				else {
	    					item.put("tagapp", tagApp);
	    				}
	    				// A row is downloadable only when neither the full nor the lite id gave a
	    				// launch intent; launchApp then opens the store instead of the app.
	    				boolean appInstalled = i != null;
	    				item.put("downloadable", !appInstalled);
	    				item.put("billing", "0");
	    				item.put("apayer", false);
	    				item.put("expandable", false);
	    				item.put("tag", "app");
	    			}
	    			// item stays null when the running app matched the name, so no row is added
	    			// for it.
	    			if(item != null) {
	    				aListApps.add(item);
	    			}
	    		}
	    		sections.addSection(getString(R.string.other_apps), new SimpleAdapter(getActivity(), 
	    				aListApps,
	    				R.layout.menu_item,
	    				new String[] {"img", "titre", "expandable", "apayer", "downloadable"},
	    				new int[] {R.id.icon, R.id.title, R.id.expandable, R.id.paid, R.id.downloadable}));
	    		//list of other actions
	    		List<HashMap<String, Object>> aListOthers = new LinkedList<HashMap<String, Object>>();
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.language));
	    		item.put("img", String.valueOf(R.drawable.language));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "language");
	    		aListOthers.add(item);
	    		item = new HashMap<String, Object>();
	    		// This row reuses the other_apps title, but its "others" tag opens the homepage
	    		// screen rather than the app list above.
	    		item.put("titre", getString(R.string.other_apps));
	    		item.put("img", String.valueOf(R.drawable.other_apps));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "others");
	    		aListOthers.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.facebook));
	    		item.put("img", String.valueOf(R.drawable.facebook));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "facebook");
	    		aListOthers.add(item);
	    		item = new HashMap<String, Object>();
	    		item.put("titre", getString(R.string.contact));
	    		item.put("img", String.valueOf(R.drawable.contact));
	    		item.put("billing", "0");
	    		item.put("apayer", false);
	    		item.put("expandable", false);
	    		item.put("downloadable", false);
	    		item.put("tag", "contact");
	    		aListOthers.add(item);	 
	    		sections.addSection(getString(R.string.more), new SimpleAdapter(getActivity(), 
	    				aListOthers,
	    				R.layout.menu_item,
	    				new String[] {"img", "titre", "expandable", "apayer", "downloadable"},
	    				new int[] {R.id.icon, R.id.title, R.id.expandable, R.id.paid, R.id.downloadable}));
	    		adapter = sections;
	    	}
	    	else if(index >= 0 && index <= 3) {
	    		//show lessons list
	    		adapter = buildLevelAdapter(index + 1); //levels are 1-indexed so index + 1 for levels 
	    	}
	    	listView.setAdapter(adapter);    		
	    }
	    /** Get the current level index */
	    public final int getIndex() {
	    	// The private field is checked first, then the "index" argument, and -1 is returned
	    	// when neither is present.
	    	return index != -1 ? index : (getArguments() != null ? getArguments().getInt("index", -1) : -1);
	    }
	    /**
	     * Checks the item at the given position and scrolls to it.
	     * Returns the index field of this fragment.
	     */
	    @SuppressLint("NewApi")
		public final int selectItem(final int index) {
	        choice = index;
    		// We can use native scroll method
	        listView.setItemChecked(index, true);
	        // smoothScrollToPosition exists from API level 8, so older devices jump to the row
	        // with setSelection.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	        	listView.smoothScrollToPosition(index);
	        else
	        	listView.setSelection(index);
	        return this.index;
	    }
	    /**
	     * Four paths: two-pane menu, two-pane level list, one-pane menu and one-pane level list.
	     * In two-pane layouts content is swapped between the left and right containers; in
	     * one-pane layouts a new activity is started for result, with request code 0 in every
	     * case.
	     */
	    final void handleClick(final int position) {
	    	choice = position;
	    	if (dualPane) {
	            // Check what fragment is currently shown, replace if needed.
	            listView.setItemChecked(position, true);
	            if(getIndex() == -1) {
					HashMap<String, Object> item = (HashMap<String, Object>)listView.getItemAtPosition(position);
					String tag = (String)item.get("tag");
					if(tag.startsWith("level")) {
						//TODO optimize code
						//show lessons list in left fragment
			            final int newIndex = position - 1;
			            MainFragment mainFragment = 
							(MainFragment)getFragmentManager().findFragmentById(R.id.left_fragment);
			            // The replacement is skipped when the left container already shows that
			            // level. Adding it to the back stack lets Back return to the menu, and the
			            // pop animations play in reverse.
			            if(mainFragment == null || mainFragment.getIndex() != newIndex) {
			            	mainFragment = MainFragment.newInstance(newIndex);
				            // Execute a transaction, replacing any existing
				            // fragment with this one inside the frame.
				            final FragmentTransaction ft = getFragmentManager()
				                    .beginTransaction();
				            ft.addToBackStack(null);
				            ft.setCustomAnimations(R.anim.push_enter, R.anim.push_exit, 
				            		R.anim.pop_enter, R.anim.pop_exit);
				            ft.replace(R.id.left_fragment, mainFragment);
				            ft.commit();	            
			            }
					}
					else if(tag.equals("app")) {
						launchApp(item);
					}
					else if(tag.startsWith("download")) {
						final Fragment downloadFragment = 
							getFragmentManager().findFragmentById(R.id.right_fragment);
						// Replaces the right pane only when it does not already hold a
						// DownloadFragment, which avoids a redundant fade.
						if(downloadFragment == null || !(downloadFragment instanceof DownloadActivity.DownloadFragment)) {
				            final DownloadActivity.DownloadFragment df = DownloadActivity.DownloadFragment.newInstance();
				            final FragmentTransaction ft = getFragmentManager().beginTransaction();
				            ft.replace(R.id.right_fragment, df);
				            // Complete the changes added above
				            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				            ft.commit();				            
						}
					}
					else if(tag.equals("language")) {
						((MainActivity) getSherlockActivity()).openOptionsMenu();
					}
					else if(tag.equals("rate")) {
						((MainActivity) getSherlockActivity()).rateApp();
					}
					else if(tag.equals("others")) {
						//same as the download fragment code above
						final Fragment homepageFragment = 
							getFragmentManager().findFragmentById(R.id.right_fragment);
						if(homepageFragment == null || !(homepageFragment instanceof HomepageActivity.HomepageFragment)) {
				            final HomepageActivity.HomepageFragment hf = HomepageActivity.HomepageFragment.newInstance();
				            final FragmentTransaction ft = getFragmentManager().beginTransaction();
				            ft.replace(R.id.right_fragment, hf);
				            // Complete the changes added above
				            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				            ft.commit();				            
						}
					}
					else if(tag.equals("facebook")) {
						((MainActivity) getSherlockActivity()).openFacebook();
					}
					else if(tag.equals("contact")) {
						((MainActivity) getSherlockActivity()).contactUs();
					}
					else if(tag.equals("buy") && ((SuperClassActivity)getActivity()).isBillingSupported()) {
						if(LessonLoader.license == null)
							((MainActivity) getSherlockActivity()).initBilling();
						if(LessonLoader.license != null)
							LessonLoader.license.launchPurchase(getSherlockActivity());
					}
	            }
	            else {
	            	/*check if a lesson is already shown in right pane*/
	            	final Fragment rightFragment = getFragmentManager().findFragmentById(R.id.right_fragment);
	            	// If the right pane already shows a DetailsFragment for this same level, only
	            	// its position changes and the lesson view reloads, without a fragment
	            	// transaction.
	            	boolean refreshCurrentLesson = false;
	            	if(rightFragment != null && rightFragment instanceof DetailsFragment) {
	            		if(((DetailsFragment)rightFragment).getIndex() == getIndex())
	            			refreshCurrentLesson = true;
	            	}
	            	if(refreshCurrentLesson) {
	            		((DetailsFragment)rightFragment).position = choice;
						((DetailsFragment)rightFragment).lessonView.showLesson(choice);	            		
	            	}
	            	else if(LessonLoader.isPremiumUnlocked(getSherlockActivity()) || getIndex() <= 0) {
	    	            final DetailsFragment df = new DetailsFragment();
	    	            final Bundle args = new Bundle();
	    	            args.putInt("index", getIndex());
	    	            args.putInt("position", position);
	    	            args.putInt("idFragmentLeft", R.id.left_fragment);
	    	            df.setArguments(args);
	    	            // Execute a transaction, replacing any existing
	    	            // fragment with this one inside the frame.
	    	            final FragmentTransaction ft = getFragmentManager()
	    	                    .beginTransaction();
	    	            ft.replace(R.id.right_fragment, df);
	    	            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    	            ft.commit();           
	            	}    		
	                else {
                		// Builds for which isQnx or isLicenseFlagSet holds get the purchase
                		// dialog; others go through in-app billing when it is supported.
                		if(LessonLoader.isQnx() || LessonLoader.isLicenseFlagSet(getSherlockActivity()))
                			showDialog();
                		else if(((SuperClassActivity)getActivity()).isBillingSupported()) {
							if(LessonLoader.license == null)
								((MainActivity) getSherlockActivity()).initBilling();
                			if(LessonLoader.license != null)
                				LessonLoader.license.launchPurchase(getSherlockActivity());
                		}
                	}
	            }
	    	}    	
	    	else if(getIndex() == -1) {
    			HashMap<String, Object> item = (HashMap<String, Object>)listView.getItemAtPosition(position);
    			String tag = (String)item.get("tag");
    			// Starts another MainActivity with "index" position - 1 and the row title. Because
    			// that launch has extras, its onCreate skips the license check and the cache
    			// pruning and shows the title with up enabled.
    			if(tag.startsWith("level")) {
        			//show lessons list in new activity
        			Intent intent = new Intent();
    	            intent.setClass(getActivity(), MainActivity.class);
    	            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	            intent.putExtra("index", position - 1);
    	            intent.putExtra("title", (String)item.get("titre"));
    	            // The result returns to MainActivity.onActivityResult, which in one-pane
    	            // layouts passes it to this fragment to play the closing animation.
    	            startActivityForResult(intent, 0);
    	            getSherlockActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);        
    			}
    			else if(tag.equals("app")) {
    				launchApp(item);				
				}
				else if(tag.startsWith("download")) {
	            	Intent intent = new Intent();
	            	intent.setClass(getActivity(), DownloadActivity.class);
	            	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	            	startActivityForResult(intent, 0);
	            	getSherlockActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
				}
				else if(tag.equals("language")) {
					((MainActivity) getSherlockActivity()).openOptionsMenu();
				}
				else if(tag.equals("rate")) {
					((MainActivity) getSherlockActivity()).rateApp();
				}
				else if(tag.equals("others")) {
		            Intent intent = new Intent();
		            intent.setClass(getActivity(), HomepageActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		            startActivityForResult(intent, 0);
		            getSherlockActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
				}
				else if(tag.equals("facebook")){
					((MainActivity) getSherlockActivity()).openFacebook();
				}
				else if(tag.equals("contact")) {
					((MainActivity) getSherlockActivity()).contactUs();
				}
				else if(tag.equals("buy") && ((SuperClassActivity)getActivity()).isBillingSupported()) {
					if(LessonLoader.license == null)
						((MainActivity) getSherlockActivity()).initBilling();
					if(LessonLoader.license != null)
						LessonLoader.license.launchPurchase(getSherlockActivity());
				}
			}
	    	else if(!LessonLoader.isPremiumUnlocked(getSherlockActivity()) && getIndex() > 0) {
	    		if(LessonLoader.isQnx() || LessonLoader.isLicenseFlagSet(getSherlockActivity()))
	    			showDialog();
	    		else {
	    			if(LessonLoader.license == null)
	    				((MainActivity) getSherlockActivity()).initBilling();
	    			if(LessonLoader.license != null)
	    				LessonLoader.license.launchPurchase(getSherlockActivity());
	    		}
	    	}
	    	else {
	    		//not expandable and not payant => start details activity
	            Intent intent = new Intent();
	            // Opens the lesson in its own activity with the level index and the clicked row
	            // position.
	            intent.setClass(getActivity(), DetailsActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	            intent.putExtra("index", getIndex());
	            intent.putExtra("position", position);
	            startActivityForResult(intent, 0);
	            getSherlockActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);		            
	    	}
	}
	    /**
	     * Called when the activity of this fragment has been created. 
	     */
	    @Override
	    public void onActivityCreated(final Bundle savedInstanceState) {
	        // Runs after onCreateView, so listView exists before loadMenu sets its adapter.
	        super.onActivityCreated(savedInstanceState);
	    	final int index = getIndex();
	    	loadMenu();
        	listView.setSelector(R.drawable.list_selector);
	    	listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
	    	listView.setDividerHeight(1);
	    	// A cache color hint of 0 marks the list background as transparent, so scrolling does
	    	// not paint a solid color behind the rows.
	    	listView.setCacheColorHint(0);
	        // Check to see if we have a frame in which to embed the details
	        // fragment directly in the containing top-level layout.
	        final View rightPane = getActivity().findViewById(R.id.right_fragment);
	        // Here the right container must exist and also be visible to count as two-pane.
	        dualPane = rightPane != null && rightPane.getVisibility() == View.VISIBLE ;
	        // In two-pane layouts the up affordance is shown only on level lists, not on the menu.
	        if (dualPane) {
		        ((MainActivity) getSherlockActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(index != -1);
	        }
	        // Restores the choice saved by onSaveInstanceState, or 0 when the key is absent.
	        if (savedInstanceState != null) {
	            // Restore last state for checked position.
	            choice = savedInstanceState.getInt("curChoice", 0);
	        }
	        if (dualPane) {
	            // In dual-pane mode, the list view highlights the selected item.
	            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        }
	        // The menu tells the hosting activity it is not on a sub-level.
	        if(index == -1) {
		        ((SuperClassActivity)getActivity()).setSubLevel(false);
	        }
	    }
	    /**
	     * Chooses the closing animation that matches the one used to open: the pop pair for
	     * two-pane layouts, the activity close pair otherwise.
	     */
	    @Override
	    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if(dualPane)
	    		getSherlockActivity().overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit);
	    	else
	    		getSherlockActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	    }
	    
		@Override
	    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	            final Bundle savedInstanceState) {
	        //inflate layout
	        View view = inflater.inflate(R.layout.fragment_main, container, false);
	        // When inflation gives no view, the fragment shows no view and the setup below is
	        // skipped.
	        if (view == null) {
	            return null;
	        }
	        listView = (ListView) view.findViewById(R.id.list);
	        final View rightFragment = getActivity().findViewById(R.id.right_fragment);
	        // Single-pane screens show their own banner in ad_view; the two-pane activity places
	        // its banner itself in onCreate.
	        dualPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;
	        if(!dualPane) {
	        	LessonLoader.showAd(getSherlockActivity(), view, R.id.ad_view, AdSize.SMART_BANNER);
	        }           
	    	listView.setOnItemClickListener(new FragmentItemClickListener(this));
			//** do not handle choice here. It is restored in onActivityCreated() **/
	        return view;
	    }
	    /**
	     * choice is stored under "curChoice" and read back in onActivityCreated after recreation.
	     */
	    @Override
	    public void onSaveInstanceState(final Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putInt("curChoice", choice);
	    }
	}
}
