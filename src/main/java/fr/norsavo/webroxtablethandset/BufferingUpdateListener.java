/*
 * Hides the loading spinner of a streamed video once playback is running or the buffer reaches 100
 * percent.
 */
package fr.norsavo.webroxtablethandset;

import android.media.MediaPlayer;
import android.view.View;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    final VideoPreparedListener owner;

    BufferingUpdateListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // For example, 40 percent while paused keeps the spinner, while 40 percent during
        // playback, or 100 percent, hides it.
        if (!mp.isPlaying() && percent < 100) {
            return;
        }
        this.owner.progressBar.setVisibility(View.GONE);
    }

}
