/*
 * Handler for the decline button of the buy dialog.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;

/**
 * Buy dialog: closes it.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {

    final MainActivity.MainFragment fragment;

    NegativeClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also runs the dialog's cancel listener if one is set, and then
        // closes it.
        dialog.cancel();
    }

}
