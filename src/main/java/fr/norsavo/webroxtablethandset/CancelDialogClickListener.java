/*
 * Handles the negative button of the clear-downloads dialog by cancelling the dialog, so no files
 * are touched.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final ClearDownloadsClickListener parent;

    CancelDialogClickListener(ClearDownloadsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
