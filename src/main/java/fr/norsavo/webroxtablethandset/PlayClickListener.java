/*
 * Handles clicks on a lesson page's play, slow-play and image download buttons, telling them apart
 * by the kind tag each button carries. It looks up the lesson entry and picks the URL for the
 * kind, HD or normal for videos. It then maps that URL to a cache file named by its SHA-1. When
 * the file is missing, storage is writable and the network is up, a SingleDownloadTask starts, and
 * its DownloadResultListener finishes the job. Otherwise an existing image is shown, and a video
 * is played from the file or streamed from the URL. Most fields are views of one page, shared with
 * the helpers it creates.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.billing.SingleDownloadTask;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * OnClickListener du bouton Play et du bouton Téléchargement de la photo, 1 instance par item du ViewPager. 1 seul
 * listener pour : - video normale, - video slow, - image. Instancié dans VideoPagerAdapter.instantiateItem
 */
final class PlayClickListener implements View.OnClickListener
{
    /**
     * Index of the lesson within the current level's list, used to fetch the same entry the page
     * was built from.
     */
    final int position;
    final Button imageButton;
    final ProgressBar imageProgress;
    final Button retryButton;
    final ImageButton playVideoButton;
    final ImageButton playSlowButton;
    final ProgressBar slowProgress;
    final Button videoButton;
    final TouchImageView img;
    final ToggleImage imageToggle;
    /**
     * The inflated page, searched for its video view each time a video plays.
     */
    final View parent;
    final ProgressBar videoProgress;
    final ProgressBar imageWaitBar;

    final VideoPagerAdapter adapter;

    PlayClickListener(VideoPagerAdapter adapter, int position, Button imageButton, ProgressBar imageProgress, Button retryButton, ImageButton playVideoButton, ImageButton playSlowButton, ProgressBar slowProgress, Button videoButton, TouchImageView img, ToggleImage imageToggle, View parent, ProgressBar videoProgress, ProgressBar imageWaitBar)
    {
        this.adapter = adapter;
        this.position = position;
        this.imageButton = imageButton;
        this.imageProgress = imageProgress;
        this.retryButton = retryButton;
        this.playVideoButton = playVideoButton;
        this.playSlowButton = playSlowButton;
        this.slowProgress = slowProgress;
        this.videoButton = videoButton;
        this.img = img;
        this.imageToggle = imageToggle;
        this.parent = parent;
        this.videoProgress = videoProgress;
        this.imageWaitBar = imageWaitBar;
    }

    @Override
    public void onClick(View v)
    {
        FragmentActivity a = adapter.fragment.getActivity();
        Boolean isNetActive = LessonLoader.isNetworkAvailable(a);

        int actionTag = 0;

        // Only Button and ImageButton are expected here; their tags hold the KIND_* Integer set in
        // instantiateItem.
        if (v instanceof Button)
            actionTag = (Integer)((Button)v).getTag();
        else
            actionTag = (Integer)((ImageButton)v).getTag();

        if (actionTag == adapter.KIND_VIDEO || actionTag == adapter.KIND_SLOW_VIDEO || actionTag == adapter.KIND_IMAGE)
        {
            // Lessons are grouped under level keys starting at "1", so level 2 reads key "3";
            // position indexes that level's list.
            HashMap videoMap = (HashMap)((ArrayList)LessonLoader.getLessonsByLevel(a).get(Integer.toString(adapter.fragment.getLevel() + 1))).get(position);
            
            // Destination des fichiers à télécharger
            String dir = LessonLoader.getCacheDir(a);

            String url = null;
            Boolean hd = LessonLoader.isHdEnabled(a);
            // HD changes only the two video URLs; the image URL is the same either way.
            if (hd)
            {
                if (actionTag == adapter.KIND_VIDEO)
                    url = (String)videoMap.get("videoHD");
                else if (actionTag == adapter.KIND_SLOW_VIDEO)
                    url = (String)videoMap.get("videoSlowHD");
                else if (actionTag == adapter.KIND_IMAGE)
                    url = (String)videoMap.get("image");
            }
            else
            {
                if (actionTag == adapter.KIND_VIDEO)
                    url = (String)videoMap.get("video");
                else if (actionTag == adapter.KIND_SLOW_VIDEO)
                    url = (String)videoMap.get("videoSlow");
                else if (actionTag == adapter.KIND_IMAGE)
                    url = (String)videoMap.get("image");
            }

            // Because the name is the URL's SHA-1, the HD and normal versions of a video are
            // cached as separate files. instantiateItem finds the same image file by hashing the
            // same image URL.
            String fileName = LessonLoader.sha1(url);
            // output est le fichier de destination
            File output = new File(dir + File.separator + fileName);
            Boolean hasStorage = LessonLoader.canWriteStorage(adapter.fragment.getActivity());

            // Les fichiers existants de 0 octet sont supprimés avant tout traitement
            if (output.exists() && output.length() == 0)
            {
                // Without this, an empty file would pass the exists() checks below and be treated
                // as already downloaded.
                try
                {
                    output.delete();
                }
                catch (Exception e)
                {
                }
            }

            // A download needs both a missing file and writable storage; without storage the else
            // branch streams or shows what it can.
            if (!output.exists() && hasStorage)
            {
                if (isNetActive)
                {
                    if (actionTag == adapter.KIND_IMAGE)
                    {
                        // The image button hides while the download runs; DownloadResultListener
                        // later hides the progress and shows either the image or the button again.
                        imageButton.setVisibility(View.GONE);
                        imageProgress.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Both play buttons stay disabled until DownloadResultListener re-enables
                        // them, so neither video kind can start another download meanwhile.
                        playVideoButton.setEnabled(false);
                        playSlowButton.setEnabled(false);
                        slowProgress.setVisibility(View.VISIBLE);
                        videoButton.setVisibility(View.VISIBLE);
                    }

                    // Télécharger
                    SingleDownloadTask task = null;

                    // The task gets the button and progress bar that belong to the requested kind,
                    // image or video.
                    if (actionTag == adapter.KIND_IMAGE)
                        task = new SingleDownloadTask(a, adapter.fragment, retryButton, imageProgress);
                    else
                        task = new SingleDownloadTask(a, adapter.fragment, videoButton, slowProgress);

                    task.setListener(new DownloadResultListener(this, actionTag, output));
                    task.execute(url);
                }
                else
                {
                    if (!isNetActive)
                    {
                        Toast.makeText(a, StringIds.networkUnavailable, 2000).show();
                    }
                }
            }
            else
            {
                // Reached when the file exists or storage is not writable. With neither a file nor
                // a network nothing can be done, but a file already present offline is still shown
                // or played.
                if (!output.exists() && !isNetActive)
                {
                    Toast.makeText(a, StringIds.networkUnavailable, 2000).show();
                }
                else
                {
                    if (actionTag == adapter.KIND_IMAGE)
                    {
                        // An existing file is decoded on the UI thread. If decoding throws or gives
                        // no bitmap, the file is deleted and the image is fetched from the URL into
                        // memory instead.
                        Boolean doContinue = output.exists();
                        if (doContinue)
                        {
                            try
                            {
                                Bitmap bitmap = BitmapFactory.decodeFile(output.getAbsolutePath());
                                // decodeFile returns null rather than throwing on an unreadable
                                // file, so the null becomes an exception that shares the
                                // delete-and-refetch path.
                                if (bitmap == null)
                                    throw new IOException("Undecodable image " + output);
                                img.setImageBitmap(bitmap);
                            }
                            catch (Exception e)
                            {
                                doContinue = false;
                                try
                                {
                                    output.delete();
                                }
                                catch (Exception e2)
                                {
                                }
                            }
                        }

                        if (doContinue)
                        {
                            imageButton.setVisibility(View.GONE);
                            imageToggle.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // This fallback loads from the URL into memory only, so no cache file
                            // is written for later clicks.
                            imageButton.setVisibility(View.GONE);
                            imageWaitBar.setVisibility(View.VISIBLE);
                            
                            try
                            {
								// Network access runs off the UI thread; ImageDownloadRunnable
								// posts its results back.
								Thread t = new Thread(new ImageDownloadRunnable(this, url));
								t.start();

							} catch (Exception e)
							{
								e.printStackTrace();
							}
                        }
                    }
                    else
                    {
                        MyVideoView player = (MyVideoView)parent.findViewById(ViewIds.videoView);

                        // For example, with storage not writable and no cached file, the URL is
                        // passed instead of a file and the video streams.
                        if (output.exists() && output.length() > 0)
                            adapter.playVideo(player, parent, videoProgress, output, null);
                        else
                            adapter.playVideo(player, parent, videoProgress, null, url);
                    }
                }
            }
        }
    }
}
