/*
 * Starts downloading lesson media when the download button is clicked. With network and writable
 * storage, it runs a MediaDownloadTask over the lesson list and reports through
 * MediaDownloadResultListener. Otherwise it only shows a toast.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.billing.MediaDownloadTask;

import java.util.ArrayList;

final class DownloadClickListener implements View.OnClickListener {

    final DownloadActivity.DownloadFragment fragment;

     DownloadClickListener(DownloadActivity.DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Network is checked first, so with neither network nor storage the user sees the
        // no-network message.
        if (LessonLoader.isNetworkAvailable(this.fragment.getSherlockActivity())) {

            if (LessonLoader.canWriteStorage(this.fragment.getActivity())) {

                MediaDownloadTask t = new MediaDownloadTask(this.fragment.getSherlockActivity());
                t.setListener(new MediaDownloadResultListener(this));
                // The whole lesson list goes in as the task's single parameter.
                t.execute(new ArrayList[]{LessonLoader.getLessons(this.fragment.getSherlockActivity())});
            } else {
                Toast.makeText(this.fragment.getSherlockActivity(), StringIds.storage_unavailable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this.fragment.getSherlockActivity(), StringIds.no_network, Toast.LENGTH_LONG).show();
        }
    }

}
