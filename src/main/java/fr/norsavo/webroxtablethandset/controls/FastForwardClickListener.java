/*
 * Click handler that seeks 15 seconds ahead of the current position, refreshes the progress
 * display and calls show(3000) on the controller.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;

final class FastForwardClickListener implements View.OnClickListener {
    final MyMediaController controller;

    FastForwardClickListener(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        int pos = controller.player.getCurrentPosition();
        pos += 15000;
        controller.player.seekTo(pos);
        controller.setProgress();
        controller.show(3000);
    }
}
