/*
 * Positive-button handler for the Info dialog. It only dismisses the dialog, and the which
 * argument is ignored.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.DialogInterface;

final class InfoOkListener implements DialogInterface.OnClickListener {

    final Main main;

    InfoOkListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
