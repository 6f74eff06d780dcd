/*
 * Cancel callback for the language dialog. Backing out writes no preference, and the lessons are
 * not read again.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.DialogInterface;

final class LanguageCancelListener implements DialogInterface.OnCancelListener {

    final Main main;

    LanguageCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is already closed and the language stays as it was.
    }

}
