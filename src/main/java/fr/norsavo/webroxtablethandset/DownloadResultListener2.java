package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.billing.ResultCallback;

final class DownloadResultListener2 implements ResultCallback {

    final DownloadClickListener owner;

     DownloadResultListener2(DownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int count) {
        // A count of zero marks all files downloaded and disables the button. Any other count
        // leaves the UI unchanged.
        if (count == 0) {
            owner.fragment.statusText.setText(StringIds.files_downloaded);
            owner.fragment.actionButton.setEnabled(false);
        }
    }

}
