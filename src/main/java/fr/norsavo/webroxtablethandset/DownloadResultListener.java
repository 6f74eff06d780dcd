/*
 * Finishes a SingleDownloadTask that PlayClickListener started for one page. It first hides the
 * progress bar of the requested kind. On result 0 it shows the downloaded image or plays the
 * downloaded video file. On any other result it restores the buttons and deletes the output file,
 * so the next click downloads again.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.BitmapFactory;
import android.view.View;

import fr.norsavo.webroxtablethandset.billing.ResultCallback;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;

import java.io.File;

final class DownloadResultListener implements ResultCallback
{
    final int actionTag;
    final File output;
    final PlayClickListener holder;

    DownloadResultListener(PlayClickListener holder, int actionTag, File output)
    {
        this.holder = holder;
        this.actionTag = actionTag;
        this.output = output;
    }

    @Override
    public void onResult(int id)
    {
        if (actionTag == holder.adapter.KIND_IMAGE)
            holder.imageProgress.setVisibility(View.GONE);
        else
            holder.slowProgress.setVisibility(View.GONE);

        // Result 0 is treated as success and every other value as failure.
        if (id == 0)
        {
            if (actionTag == holder.adapter.KIND_IMAGE)
            {
                holder.img.setImageBitmap(BitmapFactory.decodeFile(output.getAbsolutePath()));
                holder.img.setVisibility(View.VISIBLE);
                holder.imageButton.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                holder.imageToggle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.playVideoButton.setEnabled(true);
                holder.playSlowButton.setEnabled(true);
                holder.videoButton.setVisibility(View.GONE);

                MyVideoView player = (MyVideoView)holder.parent.findViewById(ViewIds.videoView);

                // The video plays from the downloaded local file, so the URL argument is null.
                holder.adapter.playVideo(player, holder.parent, holder.videoProgress, output, null);
            }
        }
        else
        {
            if (actionTag == holder.adapter.KIND_IMAGE)
            {
                holder.imageButton.setVisibility(View.VISIBLE);
                holder.retryButton.setVisibility(View.GONE);
            }
            else
            {
                holder.playVideoButton.setEnabled(true);
                holder.playSlowButton.setEnabled(true);
                holder.videoButton.setVisibility(View.GONE);
            }

            try
            {
                // The deletion matters because PlayClickListener starts a download only when the
                // output file is missing.
                output.delete();
            }
            catch (Exception e)
            {
            }
        }

    }
}
