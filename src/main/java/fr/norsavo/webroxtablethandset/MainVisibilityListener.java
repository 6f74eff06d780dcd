/*
 * Shows the main activity's side panel when the reported state is visible and sets it to GONE
 * otherwise, so it takes no space while hidden.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;

import fr.norsavo.webroxtablethandset.controls.StateListener;

final class MainVisibilityListener implements StateListener {

    final MainActivity activity;

     MainVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean visible) {
        this.activity.findViewById(ViewIds.side_panel).setVisibility(visible?View.VISIBLE:View.GONE);
    }

}
