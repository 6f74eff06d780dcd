/*
 * Shared handler for the images of other apps. Each image's tag holds a package id; the handler
 * launches that app if it can, and otherwise opens the app's store page through storeUri.
 */
package fr.norsavo.webroxtablethandset;

import android.content.Intent;
import android.view.View;

/**
 * Opens the app whose package id is the clicked image's tag, or its store page when it is not
 * installed.
 */
final class LevelImageClickListener implements View.OnClickListener {

    final SuperClassActivity activity;

    LevelImageClickListener(SuperClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String. A tag of another type makes this cast throw
        // ClassCastException.
        final String appID = (String) v.getTag();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that null selects the store branch.
        final Intent launch = activity.getPackageManager().getLaunchIntentForPackage(appID);
        if (launch != null) {
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            // SINGLE_TOP reuses the target activity if it is already at the top of its stack,
            // instead of adding another copy.
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(launch);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, activity.storeUri(appID)));
        }
    }

}
