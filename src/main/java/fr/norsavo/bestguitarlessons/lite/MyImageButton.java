/*
 * An ImageView that shows a normal, pressed or disabled drawable. It also recolors an optional
 * label TextView: black normally, dark red while pressed, and gray when disabled. The normal
 * drawable starts as the view's own image, and the pressed and disabled drawables come from styled
 * attributes or setters. MyImageViewText creates one of these, shares its label with it, and
 * forwards its own touch events to it.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImageButton extends ImageView implements View.OnTouchListener {

	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	private Drawable disabledDrawable;

	public TextView label;

	// constructor

	public MyImageButton(Context context) {
		// With this constructor all three drawables start null until the setters fill them.
		super(context);
	}

	public MyImageButton(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public MyImageButton(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableAttrs.attrs, defStyle,
				0);

		// Save icons
		this.normalDrawable = getDrawable();
		this.pressedDrawable = a.getDrawable(2);
		this.disabledDrawable = a.getDrawable(1);

		a.recycle();

	}

	// drawable methods

	private Drawable loadDrawable(int resource) {
		return getResources().getDrawable(resource);
	}

	public final void setNormalDrawable(int resource) {
		setNormalDrawable(loadDrawable(resource));
		return;
	}

	public final void setNormalDrawable(Drawable resource) {
		normalDrawable = resource;
		// Shows the new image immediately, unlike the pressed and disabled setters, which only
		// store theirs.
		setImageDrawable(resource);
		invalidate();
	}

	/**
	 * If disabledDrawable is null, disabling clears the image. A null argument throws when it is
	 * unboxed.
	 */
	public final void setButtonEnabled(Boolean enabled) {

		this.setEnabled(enabled);

		if (enabled) {
			setImageDrawable(normalDrawable);
		} else {
			setImageDrawable(disabledDrawable);

		}

		if (label != null) {

			if (enabled) {
				label.setTextColor(Color.BLACK);

			} else {
				label.setTextColor(Color.GRAY);
			}

		}

	}

	public final void setPressedDrawable(int resource) {
		setPressedDrawable(loadDrawable(resource));
		return;
	}

	public final void setPressedDrawable(Drawable resource) {
		// Stored only; it appears on the next down or move touch event inside the bounds.
		pressedDrawable = resource;
		invalidate();
	}

	public final void setDisabledDrawable(Drawable resource) {
		disabledDrawable = resource;
		invalidate();
	}

	// Event handler

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Lets this button be registered as a touch listener on another view, so that view's
		// events drive this button's image and label state.
		return onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		// Down and move events both re-run the hit test, so dragging a finger out of bounds
		// reverts to the normal image and label colour.
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_3_DOWN:
			if (!isEnabled()) {
				setImageDrawable(disabledDrawable);
				if (label != null) {
					label.setTextColor(Color.GRAY);
				}
				break;
			}
			int x = (int) event.getX();
			int y = (int) event.getY();

			int width, height;

			// A MyImageViewText forwards its own events, whose coordinates are relative to itself,
			// so the parent's size is used. For example, with a 200x300 parent, a touch at y=250
			// on the label still counts as pressed. The check matches the exact class only, not
			// subclasses.
			if (this.getParent().getClass() == MyImageViewText.class) {
				width = ((MyImageViewText) this.getParent()).getWidth();
				height = ((MyImageViewText) this.getParent()).getHeight();
			} else {
				width = this.getWidth();
				height = this.getHeight();
			}

			if (x >= 0 && x < width && y >= 0 && y < height) {
				setImageDrawable(pressedDrawable);
				if (label != null)
					label.setTextColor(Color.rgb(193, 39, 45));
			} else {
				setImageDrawable(normalDrawable);
				if (label != null) {
					label.setTextColor(Color.BLACK);
				}
			}
			break;

		// Up, cancel and other actions restore the resting state. When the button is disabled but
		// has no disabled drawable, it falls through to the normal image with a black label.
		default:
			if (!isEnabled() && disabledDrawable != null) {
				if (!isEnabled()) {
					setImageDrawable(disabledDrawable);
					if (label != null) {
						label.setTextColor(Color.GRAY);
					}
				}
				break;
			}
			setImageDrawable(normalDrawable);
			if (label != null) {
				label.setTextColor(Color.BLACK);
			}
			break;

		}

		// The state swap above does not consume the event; the base ImageView still handles click
		// detection.
		return super.onTouchEvent(event);
	}

}
