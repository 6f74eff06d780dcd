/*
 * Click handler that calls toggle() on its ToggleImage for every click, ignoring which view was
 * clicked.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final ToggleImage image;

    ToggleClickListener(ToggleImage image) {
        this.image = image;
    }

    @Override
    public final void onClick(final View v) {

        image.toggle();
    }
}
