/*
 * Starts a prepared video and registers it with its pager adapter. The source kind stored as the
 * video view's tag picks the extra setup. Local files loop, while URL streams get listeners that
 * hide the progress bar on buffering or error. After starting, the view and controller become the
 * adapter's current ones.
 */
package fr.norsavo.webroxtablethandset;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.MyMediaController;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPagerAdapter owner;
    final MyMediaController controller;
    final MyVideoView videoView;
    final ProgressBar progressBar;

    VideoPreparedListener(VideoPagerAdapter owner, MyMediaController controller, MyVideoView videoView, ProgressBar progressBar) {
        this.owner = owner;
        this.controller = controller;
        this.videoView = videoView;
        this.progressBar = progressBar;
    }

    @Override
    @SuppressLint(value = {"ResourceAsColor"})
    public final void onPrepared(MediaPlayer player) {

        if (player != null) {

            this.controller.onVideoPrepared();

            // The tag must be a non-null String; values other than File or URL get neither looping
            // nor stream listeners.
            String source = (String)this.videoView.getTag();

            player.setScreenOnWhilePlaying(true);
            if (source.equalsIgnoreCase("File")) {

                player.setLooping(true);

            }

            if (source.equalsIgnoreCase("URL")) {

                player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
                player.setOnErrorListener(new VideoErrorListener(this));

            }

            // On API levels up to Honeycomb, the view's background is made transparent once the
            // video is ready.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {

                this.videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            }

            this.videoView.start();
            this.videoView.requestFocus();
            // These are set only after start, so the adapter refers to this page's video once it
            // is playing.
            this.owner.videoView = this.videoView;
            this.owner.mediaController = this.controller;

        }

    }
}
