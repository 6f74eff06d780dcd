/*
 * Forwards a click reported by the media controls to the controller's own button through
 * performClick, so the tap runs whatever click handler that button has.
 */
package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.controls.ClickCallback;
import fr.norsavo.webroxtablethandset.controls.MyMediaController;

final class ControllerClickListener implements ClickCallback {
    final VideoPagerAdapter owner;
    final MyMediaController controller;

    ControllerClickListener(VideoPagerAdapter owner, MyMediaController controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public final void onClick() {

        this.controller.getButton().performClick();

    }
}
