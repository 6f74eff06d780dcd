/*
 * Handler for the accept button of the buy dialog. It derives the full app's package id from this
 * app's own id and opens its store page.
 */
package fr.norsavo.webroxtablethandset;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Buy dialog: opens the store page of the full app (this package without ".lite").
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

    final MainActivity.MainFragment fragment;

    PositiveClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The host activity must be a SuperClassActivity, because storeUri is defined there.
        final SuperClassActivity activity = (SuperClassActivity) fragment.getActivity();
        // Every ".lite" in the name is removed: fr.norsavo.bestguitarlessons.lite becomes
        // fr.norsavo.bestguitarlessons, and a name without it is left unchanged.
        final String appID = activity.getPackageName().replace(".lite", "");
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, activity.storeUri(appID)));
    }

}
