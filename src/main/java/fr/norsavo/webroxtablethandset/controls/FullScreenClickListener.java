/*
 * Routes a click on the full-screen button to the controller's show/hide listener, passing along
 * the controller's current showing flag as the state.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;

/**
 * Hands a click on the full-screen button to the controller's show/hide listener, which decides
 * itself whether full screen may change and in which direction.
 */
final class FullScreenClickListener implements View.OnClickListener {
    final MyMediaController controller;

    FullScreenClickListener(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // Without a listener set, the click does nothing.
        if (controller.showHideListener != null)
            controller.showHideListener.onStateChanged(controller.showing);
    }
}
