/*
 * Fragment that builds the lesson pager. onCreateView inflates the layout, reads the start
 * position and attaches a VideoPagerAdapter tied to this fragment. onPause reaches through that
 * adapter to stop the current video and hide its controller, so the adapter must exist by then.
 */
package fr.norsavo.webroxtablethandset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import fr.norsavo.webroxtablethandset.controls.LockableViewPager;

/**
 * Shows the lessons of one level in a pager, opened at the chosen lesson. Arguments: "index" the
 * level (0..3), "position" the lesson in the level's list, "idFragmentLeft" the list pane beside
 * it in two-pane mode.
 */
public class DetailsFragment extends SherlockFragment {

	/** The lesson the pager was opened at, or last moved to by the list */
	int position;
	LockableViewPager lessonView;
	VideoPagerAdapter adapter;

	/** The level index, 0..3; 0 without arguments */
	public int getIndex() {
		return getArguments() != null ? getArguments().getInt("index", 0) : 0;
	}

	/**
	 * Returns the same value as getIndex, so the level here is zero-based: the first level is 0,
	 * not 1.
	 */
	public int getLevel() {
		return getIndex();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_details, container, false);

		// A level list shows the lessons themselves from row 0, so the row is the page.
		position = getArguments() != null ? getArguments().getInt("position", 0) : 0;

		// The adapter is attached before setCurrentItem, because the pager can only move to a page
		// that its adapter supplies.
		adapter = new VideoPagerAdapter(this);
		lessonView = (LockableViewPager) view.findViewById(R.id.view_pager);
		lessonView.setAdapter(adapter);
		lessonView.setCurrentItem(position);
		return view;
	}

	/**
	 * Leaving the screen stops the video that plays and takes its controller off the window.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Both checks cover a pause that happens before any page has created a video view or a
		// controller.
		if (adapter.videoView != null)
			adapter.videoView.stopPlayback();
		if (adapter.mediaController != null)
			adapter.mediaController.hide();
	}
}
