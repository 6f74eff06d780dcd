/*
 * Handles touches on a TouchImageView while touchEnabled is set: each event goes first to the
 * pinch detector, then a one-finger drag pans the image matrix and a short tap performs a click.
 * The mode field is shared with the scale listener, which sets it to 2 during a pinch, so panning
 * runs only in mode 1.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchImageListener implements View.OnTouchListener {
    final TouchImageView touchImage;

    TouchImageListener(TouchImageView touchImage) {
        this.touchImage = touchImage;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        if (touchImage.touchEnabled) {
            touchImage.scaleDetector.onTouchEvent(event);
            PointF last = new PointF(event.getX(), event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // startTouch keeps the press point for the tap test, while lastTouch moves
                    // with each drag step.
                    touchImage.lastTouch.set(last);
                    touchImage.startTouch.set(touchImage.lastTouch);
                    touchImage.mode = 1; // drag
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchImage.mode == 1) {
                        float deltaX = last.x - touchImage.lastTouch.x;
                        float deltaY = last.y - touchImage.lastTouch.y;
                        float fixTransX = TouchImageView.getFixDragTrans(deltaX, touchImage.viewWidth, touchImage.origWidth * touchImage.saveScale);
                        float fixTransY = TouchImageView.getFixDragTrans(deltaY, touchImage.viewHeight, touchImage.origHeight * touchImage.saveScale);
                        touchImage.matrix.postTranslate(fixTransX, fixTransY);
                        touchImage.fixTrans();
                        touchImage.lastTouch.set(last.x, last.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touchImage.mode = 0; // none
                    int xDiff = (int) Math.abs(last.x - touchImage.startTouch.x);
                    int yDiff = (int) Math.abs(last.y - touchImage.startTouch.y);
                    // Both axes must move under 3 px; truncation to int means 2.9 px still counts
                    // as a tap.
                    if (xDiff < 3 && yDiff < 3) {
                        touchImage.performClick();
                    }
                    break;

                // Compared with the raw action, this matches only pointer index 0 lifting.
                case MotionEvent.ACTION_POINTER_UP:
                    touchImage.mode = 0; // none
                    break;
            }

            // Applied after every event, including a pinch step that changed only the matrix.
            touchImage.setImageMatrix(touchImage.matrix);
            touchImage.invalidate();
            result = true; // indicate event was handled
        }
        return result;
    }
}
