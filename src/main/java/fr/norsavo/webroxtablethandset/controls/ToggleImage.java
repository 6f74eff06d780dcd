/*
 * ImageView holding a checked flag and two drawable resource ids. Every setter redraws from the
 * current flag and pair, so images and state can be set in any order. Both constructors install a
 * ToggleClickListener that receives this view.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a checked and an unchecked picture. A click toggles it and tells the listener
 * the new state; setChecked only sets the state and the picture.
 */
public class ToggleImage extends ImageView {

    private boolean checked;
    /**
     * Both ids stay 0 until set, and showImage passes whichever one matches the state.
     */
    private int checkedImage;
    private int uncheckedImage;
    private StateListener listener;

    public ToggleImage(Context context) {
        super(context);
        setOnClickListener(new ToggleClickListener(this));
    }

    public ToggleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new ToggleClickListener(this));
    }

    public void setCheckedImage(int res) {
        checkedImage = res;
        showImage();
    }

    public void setUncheckedImage(int res) {
        uncheckedImage = res;
        showImage();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    /**
     * The listener hears the new value only after the picture has already switched.
     */
    public void toggle() {
        setChecked(!checked);
        if (listener != null)
            listener.onStateChanged(checked);
    }

    public void setOnStateChangedListener(StateListener listener) {
        this.listener = listener;
    }

    private void showImage() {
        // A true flag picks the checked id, and false picks the unchecked one.
        setImageResource(checked ? checkedImage : uncheckedImage);
    }
}
