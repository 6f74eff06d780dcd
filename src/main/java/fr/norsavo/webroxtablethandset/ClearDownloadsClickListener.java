/*
 * Asks the user to confirm clearing downloaded lesson files. A click builds a yes/no dialog whose
 * yes button runs ConfirmClearClickListener and whose no button runs CancelDialogClickListener.
 */
package fr.norsavo.webroxtablethandset;

import android.app.AlertDialog;
import android.view.View;

final class ClearDownloadsClickListener implements View.OnClickListener {
    final DownloadActivity.DownloadFragment fragment;

    ClearDownloadsClickListener(DownloadActivity.DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getSherlockActivity());
        AlertDialog.Builder dlg = builder.setTitle(StringIds.clear_downloads_title);
        // setCancelable(true) lets back dismiss the dialog without running either button.
        dlg.setMessage(StringIds.clear_downloads_message).setCancelable(true).setPositiveButton(android.R.string.yes, new ConfirmClearClickListener(this)).setNegativeButton(android.R.string.no, new CancelDialogClickListener(this));
        builder.create().show();
    }
}
