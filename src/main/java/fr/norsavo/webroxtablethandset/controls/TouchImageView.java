/*
 * Keeps one Matrix as the image matrix and changes it in place. onMeasure fits and centres the
 * image while saveScale is 1 and records the fitted size in origWidth and origHeight. fixTrans
 * then clamps the translation against the view size and the zoomed size. The touch and pinch
 * listeners created in init receive this view and share its fields: matrix, mode, touch points and
 * saveScale. setFullscreen resets the zoom so that the next measure refits the image, and refresh
 * requests that measure.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size that pinch zooms (1x to 3x) and pans with one finger, never
 * letting the image leave the view.
 */
public class TouchImageView extends ImageView {

    boolean touchEnabled = true;
    boolean fullscreen;

    Matrix matrix = new Matrix();

    // 0 none, 1 drag, 2 zoom
    int mode = 0;

    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    float minScale = 1f;
    float maxScale = 3f;
    /**
     * Zoom relative to the fitted size; onMeasure refits only when it is exactly 1f.
     */
    float saveScale = 1f;

    float viewWidth;
    float viewHeight;
    // Size of the image when fitted, at saveScale 1
    float origWidth;
    float origHeight;

    PinchScaleDetector scaleDetector;
    final TouchImageListener touchHandler;

    public TouchImageView(Context context) {
        super(context);
        touchHandler = init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = init(context);
    }

    /**
     * Runs from each constructor and returns the listener, so the final touchHandler field can be
     * assigned there.
     */
    private TouchImageListener init(Context context) {
        scaleDetector = new PinchScaleDetector(context, new TouchScaleListener(this));
        setImageMatrix(matrix);
        // The MATRIX scale type makes ImageView draw with the image matrix instead of its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        TouchImageListener listener = new TouchImageListener(this);
        setOnTouchListener(listener);
        return listener;
    }

    public View.OnTouchListener getTouchHandler() {
        return touchHandler;
    }

    /**
     * A change into or out of full screen drops the zoom, so the next layout fits the whole image
     * to the new size.
     */
    public void setFullscreen(boolean fullscreen) {
        // Only a real change resets the zoom; setting the same value again keeps the current zoom.
        if (this.fullscreen != fullscreen)
            saveScale = 1f;
        this.fullscreen = fullscreen;
    }

    /**
     * Measures and fits the image again after the layout around it changed.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Drops the image and frees its bitmap.
     */
    public void release() {
        Drawable d = getDrawable();
        // The drawable is detached before its bitmap is recycled, so the view no longer draws it.
        setImageDrawable(null);
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    /**
     * Moves the image back inside the view where it left it.
     */
    void fixTrans() {
        float[] m = new float[9];
        matrix.getValues(m);
        // Content size on each axis is the fitted size times the zoom; for example, origWidth 800
        // at saveScale 2 gives 1600.
        float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * The shift that brings an offset back into its allowed range: a content smaller than the view
     * stays inside it, a larger one keeps the view covered. 0 when the offset is already allowed.
     */
    static float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;

        // Example with viewSize 1000: content of 600 allows offsets 0 to 400, so trans 450 gives a
        // shift of -50. Content of 1600 allows -600 to 0, so trans 20 gives -20 and trans -700
        // gives 100.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * No drag along an axis where the content fits in the view.
     */
    static float getFixDragTrans(float delta, float viewSize, float contentSize) {
        // A drag along that axis is dropped, so content that fits does not move.
        if (contentSize <= viewSize)
            return 0;
        return delta;
    }

    /**
     * At saveScale 1 the image is fitted whole and centred; a zoomed image is only kept inside the
     * new size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes, not the measured size, are taken as the view size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Drawable d = getDrawable();
        // Nothing is fitted without a drawable of known size, or with a zero view size; either
        // would make the scale below infinite or meaningless.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth == 0 || viewHeight == 0)
            return;

        if (saveScale == 1f) {
            int bmWidth = d.getIntrinsicWidth();
            int bmHeight = d.getIntrinsicHeight();
            // The smaller ratio fits the whole image. A 2000x1000 image in a 1000x1000 view gets
            // scale 0.5, leaving redundantY 500, so it moves down 250, and origWidth and
            // origHeight become 1000 and 500.
            float scale = Math.min(viewWidth / bmWidth, viewHeight / bmHeight);
            matrix.setScale(scale, scale);

            float redundantX = viewWidth - scale * bmWidth;
            float redundantY = viewHeight - scale * bmHeight;
            matrix.postTranslate(redundantX / 2, redundantY / 2);

            origWidth = viewWidth - redundantX;
            origHeight = viewHeight - redundantY;
        }
        // Also runs for a zoomed image, so a smaller new size still keeps it in range.
        fixTrans();
        setImageMatrix(matrix);
    }
}
