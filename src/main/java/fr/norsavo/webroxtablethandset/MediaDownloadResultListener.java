/*
 * Callback for the bulk media download. It updates the status text and the action button of the
 * fragment held by the owning click listener.
 */
package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.billing.ResultCallback;

final class MediaDownloadResultListener implements ResultCallback {

    final DownloadClickListener owner;

     MediaDownloadResultListener(DownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int count) {
        // A count of zero marks all files downloaded and disables the button. Any other count
        // leaves the UI unchanged.
        if (count == 0) {
            // Reached through owner.fragment, so that fragment's views must still exist when the
            // task reports.
            owner.fragment.statusText.setText(StringIds.files_downloaded);
            owner.fragment.actionButton.setEnabled(false);
        }
    }

}
