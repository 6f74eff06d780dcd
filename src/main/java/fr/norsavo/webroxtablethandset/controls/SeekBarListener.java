/*
 * Links the controller's seek bar to its player: user moves seek at once and update the time
 * label, and the dragging flag set there pauses the progress refresh until the touch ends.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MyMediaController controller;

    long duration;

    SeekBarListener(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            return;
        }

        final long newposition;
        controller.dragging = true;

        duration = controller.player.getDuration();
        // Progress runs 0..1000, e.g. 250 of 120000 ms gives 30000 ms; the product is taken in
        // long, not int.
        newposition = (duration * progress) / 1000L;
        controller.player.seekTo((int) newposition);

        if (controller.currentTime != null) {
            controller.currentTime.setText(controller.stringForTime((int) newposition));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        // Do not hide while user drags the tracker knob
        controller.show(3600000);

        duration = controller.player.getDuration();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Cleared before setProgress so the refresh loop may reschedule again.
        controller.dragging = false;
        controller.setProgress();
        controller.updatePausePlay();
        controller.show(3000);
    }
}
