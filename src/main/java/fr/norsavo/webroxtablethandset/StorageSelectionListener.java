/*
 * Saves the storage picked in a spinner as the STORAGE preference and refreshes the download
 * screen for it, rechecking whether all files exist there.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;
import android.widget.AdapterView;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.util.List;

final class StorageSelectionListener implements AdapterView.OnItemSelectedListener {

    final DownloadActivity.DownloadFragment fragment;
    final List items;


    StorageSelectionListener(DownloadActivity.DownloadFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {

        // Position indexes items, so the list must be in the same order as the spinner's entries.
        String selectedStorage = (String) this.items.get(position);

        LessonLoader.putPreference(this.fragment.getActivity(), "STORAGE", selectedStorage);

        boolean hasAllFiles = this.fragment.hasAllFiles();
        // For example, picking a storage with missing files shows files_not_downloaded.
        this.fragment.statusText.setText(hasAllFiles?StringIds.files_downloaded:StringIds.files_not_downloaded);

        // The button is disabled on a storage with every file, and enabled on one with files
        // missing.
        this.fragment.actionButton.setEnabled(!hasAllFiles);


    }

    /**
     * With nothing selected, the saved preference and the screen stay unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
