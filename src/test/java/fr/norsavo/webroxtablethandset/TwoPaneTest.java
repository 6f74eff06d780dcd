/*
 * Drives MainActivity under Robolectric with the "large" qualifier, where the menu and the content
 * are the left_fragment and right_fragment panes, and checks which fragment each row click puts
 * where. Before each test it resets the app's statics, starts the media server, builds the
 * activity and drains the main looper. Draining is needed because fragment transactions and the
 * stub billing answers are posted, and they only run when the looper is idled. Helpers click list
 * rows by position, find rows by their "tag" map entry and fetch fragments by container id. The
 * TabHost shadows from TestSupport are installed so that lesson pages can add their tabs.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large", shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class TwoPaneTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		TestSupport.resetApp();
		TestSupport.startMediaServer();
		// setup() takes the activity through create, start, resume and visible, so both panes
		// exist before any test looks at them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
	}

	private static void idle() {
		// Runs every task that is due on the paused main looper; without this, committed fragment
		// transactions and posted callbacks would not have run yet when the asserts read the
		// panes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.list);
	}

	private void click(int position) {
		ListView list = list();
		// A null view is enough because only the list's item-click listener is exercised; the id
		// comes from the adapter so a listener that reads it sees the real value.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		idle();
	}

	private Fragment pane(int id) {
		return main.getSupportFragmentManager().findFragmentById(id);
	}

	private Object row(int position) {
		// Each row is a map whose title is under "titre"; row(1) in the first test is the title of
		// the second menu entry.
		return ((Map<?, ?>) list().getItemAtPosition(position)).get("titre");
	}

	// Finds rows by their "tag" entry rather than by position, so the tests keep working if the
	// menu order changes; rows that are not maps are skipped, and an unknown tag fails the test.
	private int rowOf(String tag) {
		for (int i = 0; i < list().getCount(); i++) {
			Object item = list().getItemAtPosition(i);
			if (item instanceof Map && tag.equals(((Map<?, ?>) item).get("tag")))
				return i;
		}
		throw new AssertionError("no row " + tag);
	}

	// Job: the two-pane layout starts with the homepage fragment in the right pane.
	@Test
	public void homepageInRightPaneAtStart() {
		assertTrue(pane(R.id.right_fragment) instanceof HomepageActivity.HomepageFragment);
		assertEquals(main.getString(R.string.level1), row(1));
	}

	// Job: the action bar's ToggleImage hides and shows the side panel; a rotation keeps it, and
	// keeps the right pane's fragment.
	@Test
	public void toggleHidesAndShowsSidePanel() {
		click(rowOf("download"));
		// recreate() rebuilds the activity as a rotation would, so the new instance has to be
		// fetched again and its looper drained before the panes are read.
		main = controller.recreate().get();
		idle();
		assertTrue(pane(R.id.right_fragment) instanceof DownloadActivity.DownloadFragment);
		// The toggle is the first child of the action bar's custom view.
		ToggleImage toggle = (ToggleImage) ((ViewGroup) main.getSupportActionBar().getCustomView()).getChildAt(0);
		View panel = main.findViewById(R.id.side_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	// Job: a level row replaces the left list with its lessons; back and up return to the menu.
	@Test
	public void levelRowShowsLessonsAndBackReturns() {
		click(rowOf("level2"));
		MainActivity.MainFragment left = (MainActivity.MainFragment) pane(R.id.left_fragment);
		// Opening level2 gives index 1, level1 gives 0, and -1 after back or up marks the top
		// menu.
		assertEquals(1, left.getIndex());
		assertEquals("Lesson 4: barre chords", row(0));
		assertTrue(pane(R.id.right_fragment) instanceof HomepageActivity.HomepageFragment);
		main.onBackPressed();
		idle();
		assertEquals(-1, ((MainActivity.MainFragment) pane(R.id.left_fragment)).getIndex());
		click(rowOf("level1"));
		assertEquals(0, ((MainActivity.MainFragment) pane(R.id.left_fragment)).getIndex());
		assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// android.R.id.home is the up button; it is shown because DISPLAY_HOME_AS_UP was set when
		// the level opened.
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(-1, ((MainActivity.MainFragment) pane(R.id.left_fragment)).getIndex());
	}

	// Job: a free lesson opens in the right pane; a second lesson of that level moves the pager.
	@Test
	public void lessonOpensInRightPaneAndSecondMovesPager() {
		click(rowOf("level1"));
		// With level1 open, row 0 is its first lesson and row 2, clicked below, is its third.
		click(0);
		DetailsFragment details = (DetailsFragment) pane(R.id.right_fragment);
		assertEquals(0, details.getIndex());
		assertEquals(0, details.lessonView.getCurrentItem());
		click(2);
		// The same DetailsFragment instance stays in place; only its position and the pager's
		// current item move to 2.
		assertSame(details, pane(R.id.right_fragment));
		assertEquals(2, details.position);
		assertEquals(2, details.lessonView.getCurrentItem());
	}

	// Rule: without premium, a level 2 lesson opens nothing in the right pane.
	@Test
	public void paidLessonStaysClosed() {
		click(rowOf("level2"));
		// With no test purchase set, the stub inventory owns nothing, so this level 2 lesson
		// leaves the homepage in the right pane.
		click(0);
		assertTrue(pane(R.id.right_fragment) instanceof HomepageActivity.HomepageFragment);
	}

	// Job: the download row and the others row open their screens in the right pane.
	@Test
	public void downloadAndOthersOpenInRightPane() {
		click(rowOf("download"));
		assertTrue(pane(R.id.right_fragment) instanceof DownloadActivity.DownloadFragment);
		// No activity is started: the download screen is shown as a fragment in the right pane
		// instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		click(rowOf("others"));
		assertTrue(pane(R.id.right_fragment) instanceof HomepageActivity.HomepageFragment);
	}
}
