/*
 * Hides the loading spinner of a streamed video on any playback error and returns true, marking
 * the error handled so the completion listener is not called.
 */
package fr.norsavo.webroxtablethandset;

import android.media.MediaPlayer;
import android.view.View;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoPreparedListener owner;

    VideoErrorListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {

        this.owner.progressBar.setVisibility(View.GONE);
        return true;

    }

}
