/*
 * Applies pinch steps from PinchScaleDetector to a TouchImageView while touch is enabled: the
 * view's saveScale is multiplied by the factor and clamped to minScale..maxScale, then the matrix
 * is scaled and fixTrans runs.
 */
package fr.norsavo.webroxtablethandset.controls;

final class TouchScaleListener extends SimpleScaleListener {
    final TouchImageView touchImage;

    TouchScaleListener(TouchImageView touchImage) {
        this.touchImage = touchImage;
    }

    @Override
    public final boolean onScaleBegin() {
        boolean result = false;
        if (!touchImage.touchEnabled) {
            result = false;
        } else {
            touchImage.mode = 2; // zoom
            result = true;
        }
        return result;
    }

    @Override
    public final boolean onScale(PinchScaleDetector detector) {
        boolean result = false;
        if (!touchImage.touchEnabled) {
            result = false;
        } else {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = touchImage.saveScale;
            touchImage.saveScale *= mScaleFactor;
            // On clamping, the factor is recomputed to land exactly on the limit, e.g. 2.5 × 1.5 =
            // 3.75 is capped at 3 with factor 3 / 2.5 = 1.2.
            if (touchImage.saveScale > touchImage.maxScale) {
                touchImage.saveScale = touchImage.maxScale;
                mScaleFactor = touchImage.maxScale / origScale;
            } else if (touchImage.saveScale < touchImage.minScale) {
                touchImage.saveScale = touchImage.minScale;
                mScaleFactor = touchImage.minScale / origScale;
            }

            // While the scaled image fits the view on either axis it scales about the view centre,
            // otherwise about the pinch focus.
            if (touchImage.origWidth * touchImage.saveScale <= touchImage.viewWidth || touchImage.origHeight * touchImage.saveScale <= touchImage.viewHeight) {
                touchImage.matrix.postScale(mScaleFactor, mScaleFactor, touchImage.viewWidth / 2, touchImage.viewHeight / 2);
            } else {
                touchImage.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            touchImage.fixTrans();
            result = true;
        }
        return result;
    }
}
