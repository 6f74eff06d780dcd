/*
 * Button handler that opens Info through the same path as Main's options menu, rather than
 * building the dialog itself.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.view.View;
import android.view.Window;

/**
 * Shows the Info dialog by performing the Info item of Main's options menu, as choosing it there
 * would.
 */
final class InfoClickListener implements View.OnClickListener {

    final Main main;

    InfoClickListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        // Main's menu-item handler receives menuInfoId, so the button and the menu entry share one
        // code path. Flags 0 asks for no extra behaviour.
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, main.menuInfoId, 0);
    }

}
