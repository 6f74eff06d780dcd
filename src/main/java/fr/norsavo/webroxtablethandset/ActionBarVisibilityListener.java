/*
 * Toggles the video page's full-screen mode when the media controls report a state change. The
 * decision comes from the layout's current visibility. When the layout is shown, the action bar,
 * the window's status bar, the controller, the tabs, the side panel or details bar are hidden and
 * paging is locked. When it is hidden, they are all brought back. Every view is reached through
 * the owner adapter's fragment activity or the views passed in. The side panel's previous
 * visibility is kept in its own tag between the two calls.
 */
package fr.norsavo.webroxtablethandset;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;

import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.MyMediaController;
import fr.norsavo.webroxtablethandset.controls.StateListener;

/**
 * Layout, tabHost and tabStrip may be null and are then skipped. Owner must be non-null, since its
 * fragment activity is read on every toggle.
 */
final class ActionBarVisibilityListener implements StateListener {
    final VideoPagerAdapter owner;
    final MyMediaController controller;
    final LinearLayout layout;
    final TabHost tabHost;
    final PagerTabStrip tabStrip;

    ActionBarVisibilityListener(VideoPagerAdapter owner, MyMediaController controller, LinearLayout layout, TabHost tabHost, PagerTabStrip tabStrip) {
        this.owner = owner;
        this.controller = controller;
        this.layout = layout;
        this.tabHost = tabHost;
        this.tabStrip = tabStrip;
    }

    @Override
    public final void onStateChanged(boolean visible) {

        try {

            // Nothing changes unless the controller allows toggling full screen.
            if (this.controller.canToggleFullScreen()) {

                // A null layout counts as hidden, so it leads to the show path.
                int visibility;

                // Hide the surrounding UI when the layout is shown, show it again otherwise
                if (this.layout != null && this.layout.getVisibility() == View.VISIBLE) {

                    visibility = View.GONE;

                } else {

                    visibility = View.VISIBLE;

                }

                ActionBar actionBar;
                actionBar = this.owner.fragment.getSherlockActivity().getSupportActionBar();

                // Full screen hides the action bar and adds FLAG_FULLSCREEN so the status bar goes
                // too; leaving clears that flag again.
                if (visibility == View.GONE) {

                    actionBar.hide();
                    this.owner.fragment.getSherlockActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                } else {

                    actionBar.show();
                    this.owner.fragment.getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }

                if (this.controller != null) {

                    // The controller is hidden on both paths, so its overlay does not stay over
                    // the changed layout.
                    this.controller.hide();

                }

                if (this.layout != null) {

                    this.layout.setVisibility(visibility);

                }

                if (this.tabHost != null) {

                    this.tabHost.setVisibility(visibility);

                }

                if (this.tabStrip != null) {

                    this.tabStrip.setVisibility(visibility);

                }

                LinearLayout sidePanel = (LinearLayout)
                    this.owner.fragment.getSherlockActivity().findViewById(ViewIds.side_panel);
                // When the activity has a side panel, the divider is toggled with it. Without one,
                // the details bar inside the fragment at android.R.id.content is toggled instead.
                if (sidePanel != null) {

                    if (visibility == View.GONE) {

                        // Remember the previous visibility so it can be restored later
                        sidePanel.setTag(
                            sidePanel.getVisibility()
                        );
                        sidePanel.setVisibility(visibility);

                    } else {

                        // Restores the value saved when hiding, so a panel that was GONE before
                        // full screen stays GONE. The tag must hold an Integer from an earlier
                        // hide.
                        sidePanel.setVisibility(
                                ((Integer) sidePanel.getTag()).intValue()
                        );

                    }

                    this.owner.fragment.getSherlockActivity().findViewById(ViewIds.divider).setVisibility(visibility);

                } else {

                    DetailsFragment detailsFragment = (DetailsFragment)
                            this.owner.fragment.getSherlockActivity().getSupportFragmentManager()
                                .findFragmentById(android.R.id.content);
                    if (detailsFragment != null) {

                        detailsFragment.getView().findViewById(ViewIds.details_bar).setVisibility(visibility);

                    }

                }

                LockableViewPager pager = (LockableViewPager)
                    this.owner.fragment.getSherlockActivity().findViewById(ViewIds.view_pager);
                if (pager != null) {

                    // Paging is locked while in full screen, so a swipe cannot move to another
                    // page.
                    pager.setPagingEnabled(visibility != View.GONE);

                }

            }
        } catch (Exception e) {

            // Any exception is printed and swallowed, and the steps that already ran stay applied.
            e.printStackTrace();

        }

    }
}
