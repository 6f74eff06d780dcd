/*
 * Deletes cached lesson media once the user confirms the clear-downloads dialog. It reads the
 * cache folder, storage writability and premium status from LessonLoader. It then walks the lesson
 * list and removes each lesson's cached files before resetting the download screen's button and
 * status text. When storage is not writable, nothing is deleted and only a toast is shown.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class ConfirmClearClickListener implements DialogInterface.OnClickListener {

    final ClearDownloadsClickListener parent;

    ConfirmClearClickListener(ClearDownloadsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        String destFolderPath = LessonLoader.getCacheDir(this.parent.fragment.getSherlockActivity());
        Boolean isWritable = LessonLoader.canWriteStorage(this.parent.fragment.getActivity());
        Boolean isPremiumUnlocked = LessonLoader.isPremiumUnlocked(this.parent.fragment.getActivity());

        if (isWritable) {

            ArrayList<HashMap> lessons = (ArrayList<HashMap>) LessonLoader.getLessons(this.parent.fragment.getSherlockActivity());

            for (HashMap lesson : lessons) {

                // This reads as (not premium and level "1") or premium, so premium users clear
                // every lesson and others only level "1" lessons.
                if ((!isPremiumUnlocked) && lesson.get("level").equals("1") || isPremiumUnlocked) {

                    // Each lesson has three slots: 0 is the normal video, 1 the slow video and 2
                    // the image. The HD setting picks the HD variants of the two videos.
                    for (int j = 0; j < 3; j++) {

                        String mediaFileUrl = null;

                        if (LessonLoader.isHdEnabled(this.parent.fragment.getActivity())) {

                            if (j == 0) {
                                mediaFileUrl = (String) lesson.get("videoHD");
                            } else if (j == 1) {
                                mediaFileUrl = (String) lesson.get("videoSlowHD");
                            } else if (j == 2) {
                                mediaFileUrl = (String) lesson.get("image");
                            }

                        } else {

                            if (j == 0) {
                                mediaFileUrl = (String) lesson.get("video");
                            } else if (j == 1) {
                                mediaFileUrl = (String) lesson.get("videoSlow");
                            } else if (j == 2) {
                                mediaFileUrl = (String) lesson.get("image");
                            }

                        }

                        // A missing or blank URL is skipped, so a lesson without a slow video just
                        // passes over that slot.
                        if (mediaFileUrl != null) {

                            if (mediaFileUrl.trim().length() > 0) {

                                // The cache file name is the sha1 of the URL, so only files for
                                // the URLs of the current HD setting are found and deleted.
                                String destFileName = LessonLoader.sha1(mediaFileUrl);
                                File destFile = new File(destFolderPath + File.separator + destFileName);

                                if (destFile.exists()) {

                                    if (isWritable) destFile.delete();

                                }

                            }

                        }

                    }

                }

            }

            // Re-enables downloading and marks the files as not downloaded, since the cached
            // copies are gone.
            this.parent.fragment.actionButton.setEnabled(true);
            this.parent.fragment.statusText.setText(StringIds.files_not_downloaded);

            Toast.makeText(this.parent.fragment.getSherlockActivity(), StringIds.downloads_cleared, Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(this.parent.fragment.getSherlockActivity(), StringIds.storage_unavailable, Toast.LENGTH_LONG).show();

        }

    }
}
