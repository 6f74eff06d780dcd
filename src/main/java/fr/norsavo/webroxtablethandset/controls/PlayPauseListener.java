/*
 * Click handler that toggles pause and resume through the controller's doPauseResume, then calls
 * show(3000) on it.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;

final class PlayPauseListener implements View.OnClickListener {
    final MyMediaController controller;

    PlayPauseListener(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.doPauseResume();
        controller.show(3000);
    }
}
