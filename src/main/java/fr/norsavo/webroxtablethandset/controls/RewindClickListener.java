/*
 * Click handler that seeks 5 seconds back, refreshes the progress display and calls show(3000).
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
    final MyMediaController controller;

    RewindClickListener(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        int pos = controller.player.getCurrentPosition();
        // Within 5 s of the start the target goes negative, e.g. 3000 gives -2000, passed to
        // seekTo unchanged.
        pos -= 5000;
        controller.player.seekTo(pos);
        controller.setProgress();
        controller.show(3000);
    }
}
