/*
 * Shows a video error toast for unknown media errors whose extra code is Integer.MIN_VALUE or -1.
 */
package fr.norsavo.webroxtablethandset;

import android.media.MediaPlayer;
import android.widget.Toast;

final class MediaErrorToastListener implements MediaPlayer.OnErrorListener {

    final VideoPagerAdapter owner;

     MediaErrorToastListener(VideoPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {

        if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN) &&
                ((extra == Integer.MIN_VALUE) ||
                        (extra == -1))) {

            Toast.makeText(this.owner.fragment.getActivity(), StringIds.video_error, Toast.LENGTH_LONG).show();

            // Returning true marks the error handled. Other errors return false, so the player
            // goes on to its completion listener.
            return true;
        }

        return false;

    }
}
