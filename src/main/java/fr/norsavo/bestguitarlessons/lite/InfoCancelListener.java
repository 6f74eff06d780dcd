/*
 * Cancel callback for the Info dialog. It does nothing of its own: the dialog has already closed
 * itself before this runs.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {

    final Main main;

    InfoCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is already closed; nothing else to do.
    }

}
