/*
 * Positions the controller's popup decor once after layout: it unregisters itself, sets the window
 * y from the anchor's height, the y stored in the location array and the decor's measured height,
 * then shows the decor.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

final class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyMediaController controller;
    final int[] location;

    AnchorLayoutListener(MyMediaController controller, int[] location) {
        this.controller = controller;
        this.location = location;
    }

    @Override
    public final void onGlobalLayout() {
        controller.decor.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int deltaY = location[1];

        int popupHeight = controller.decor.getMeasuredHeight();

        WindowManager.LayoutParams p = (WindowManager.LayoutParams) controller.decor.getLayoutParams();
        // E.g. anchor y 100, height 400 and decor 80 give y = 420, so both bottoms sit at 500.
        p.y = controller.anchor.getHeight() + deltaY - popupHeight;
        controller.decor.setLayoutParams(p);

        controller.decor.setVisibility(View.VISIBLE);
    }
}
