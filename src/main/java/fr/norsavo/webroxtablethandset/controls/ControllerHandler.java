/*
 * Runs the media controller's timed messages: what 1 hides the controls, and what 2 refreshes the
 * progress display and reschedules itself.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
    final MyMediaController controller;

    ControllerHandler(MyMediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        int pos;
        switch (msg.what) {
            case 1:
                controller.hide();
                break;
            case 2:
                pos = controller.setProgress();
                if (!controller.dragging && controller.showing && controller.player.isPlaying()) {
                    msg = obtainMessage(2);
                    // Waits until the next whole second of playback, e.g. 12345 ms waits 655 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
        }
    }
}
