/*
 * A vertical LinearLayout that stacks a MyImageButton over a TextView label. The constructor reads
 * the icons, text, backgrounds and text size from styled attributes and builds both children.
 * Touch events change this layout's own background (disabled, selected or pressed) and are then
 * forwarded to the inner button, so the icon and label colour follow the same gesture. setSelected
 * keeps the selected background in place outside of touches.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MyImageViewText is a widget containing an image button and a TextView underneath
 */
public class MyImageViewText extends LinearLayout {

	MyImageButton iconButton;
	TextView label;
	private Drawable normalIcon;
	private Drawable pressedIcon;
	private Drawable disabledIcon;
	private String text;
	/**
	 * Used as the fallback when the size attribute is absent from the styled attributes.
	 */
	float textSize = 15;
	private Drawable pressedBackground;
	private Drawable selectedBackground;
	private Drawable disabledBackground;

	public MyImageViewText(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public MyImageViewText(Context context, AttributeSet attributeSet, int defStyle) {
		// defStyle is not passed to the superclass; it is used only when reading the styled
		// attributes.
		super(context, attributeSet);

		TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableAttrs.attrs, defStyle,
				0);

		// Save icons
		this.normalIcon = a.getDrawable(0);
		this.pressedIcon = a.getDrawable(2);
		this.disabledIcon = a.getDrawable(1);

		// Save text and save background
		this.text = a.getString(7);
		this.pressedBackground = a.getDrawable(3);
		this.selectedBackground = a.getDrawable(4);
		this.disabledBackground = a.getDrawable(5);

		this.textSize = a.getDimension(8, this.textSize);

		a.recycle();

		// Set orientation
		this.setOrientation(LinearLayout.VERTICAL);

		// Set imageButton
		this.iconButton = new MyImageButton(context);

		LayoutParams lpIcon = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		iconButton.setLayoutParams(lpIcon);

		// lpIcon is the same object the icon now holds, so changing it after setLayoutParams still
		// takes effect. A height of 0 with weight 1 makes the icon fill whatever height the
		// wrap-content label leaves.
		lpIcon.height = 0;

		lpIcon.weight = 1;

		// Any icon missing from the attributes is passed on as null.
		iconButton.setNormalDrawable(normalIcon);
		iconButton.setPressedDrawable(pressedIcon);
		iconButton.setDisabledDrawable(disabledIcon);

		iconButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		this.addView(iconButton);

		// set text
		this.label = new TextView(context);

		// Sharing the label lets the inner button recolor it on touch and on enable changes.
		iconButton.label = this.label;

		LayoutParams lpText = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(lpText);
		label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		label.setPadding(0, 0, 0, 0);
		label.setText(text);
		// The custom typeface is applied only if UiHelper has already loaded one, so widgets
		// inflated before that keep the default font.
		if (UiHelper.typeface != null) {
			label.setTypeface(UiHelper.typeface);
		}
		label.setTextSize(textSize);
		label.setTextColor(Color.BLACK);

		this.addView(label);

		this.invalidate();

	}

	public final void setIconResource(int resource) {
		this.iconButton.setNormalDrawable(resource);

	}

	public final void setButtonEnabled(Boolean enabled) {
		this.setEnabled(enabled);
		// Updates both this layout's enabled flag, which the touch handler checks, and the inner
		// button's icon and label colour.
		iconButton.setButtonEnabled(enabled);
	}

	public final void setPressedIconResource(int resource) {
		this.iconButton.setPressedDrawable(resource);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_3_DOWN:

			if (!isEnabled()) {
				if (disabledBackground != null) {
					this.setBackgroundDrawable(disabledBackground);
				}
				break;
			}

			// While selected, touches keep the selected background and skip the pressed highlight.
			if (isSelected()) {
				if (selectedBackground != null) {
					this.setBackgroundDrawable(selectedBackground);
				}
				break;
			}
			x = (int) event.getX();
			y = (int) event.getY();

			int width, height;

			if (this.getParent().getClass() == MyImageViewText.class) {
				width = ((MyImageViewText) this.getParent()).getWidth();
				height = ((MyImageViewText) this.getParent()).getHeight();
			} else {
				width = this.getWidth();
				height = this.getHeight();
			}

			Log.i("width#", Integer.toString(width));
			Log.i("height", Integer.toString(height));

			// Sliding outside clears the background. Inside, a null pressedBackground leaves the
			// current background unchanged.
			if (x >= 0 && x < width && y >= 0 && y < height) {

				if (pressedBackground != null) {
					this.setBackgroundDrawable(pressedBackground);
				}

			} else {

				this.setBackgroundDrawable(null);
			}
			break;

		default:
			if (!isEnabled()) {
				if (disabledBackground != null) {
					this.setBackgroundDrawable(disabledBackground);
				}
				break;
			}
			// Releasing drops the pressed background, as setSelected does.
			if (isSelected() && this.selectedBackground != null) {
				this.setBackgroundDrawable(selectedBackground);
			} else {
				this.setBackgroundDrawable(null);
			}

			break;

		}

		// Forwarded after the background update so the inner button recomputes its icon and label
		// colour. Its return value is ignored.
		iconButton.onTouchEvent(event);

		// A view with a click listener is clickable, so this returns true and keeps receiving the
		// rest of the gesture.
		return super.onTouchEvent(event);

	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// Deselecting, or selecting without a selected background, clears the background entirely.
		if (selected && selectedBackground != null) {

			this.setBackgroundDrawable(selectedBackground);

		} else {

			this.setBackgroundDrawable(null);

		}

	}

}
