/*
 * Detects two-finger pinches from raw MotionEvents and reports them to a ScaleListener. When a
 * second pointer goes down, two positions are checked against an edgeSlop margin from the screen
 * edges: if both pass, onScaleBegin decides whether scaling starts, otherwise the detector stays
 * active and repeats the check on later moves. While scaling, each move is measured against a
 * stored start event and passed to onScale, and a pointer up or cancel ends the gesture. The
 * listener reads focus and scale factor through the getters.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class PinchScaleDetector {
	private ScaleListener listener;

	/**
	 * Scaled edge slop from ViewConfiguration; a checked position closer than this to an edge
	 * blocks the start of scaling.
	 */
	private float edgeSlop;
	private float prevSpan;
	private float startSpanX, startSpanY, spanX, spanY;
	private float focusX, focusY;
	private float pressure, startPressure;
	private long timeDelta;

	/**
	 * Set while a two-finger gesture waits for both checked positions to leave the edge margin.
	 */
	private boolean active;
	private boolean scaling;

	/**
	 * Owned copies made with MotionEvent.obtain, recycled before replacement and in reset; spans
	 * and scale factor are measured from startEvent.
	 */
	private MotionEvent startEvent;
	private MotionEvent prevEvent;

	private float startSpan;
	private float scaleFactor;
	private float maxX;
	private float maxY;

	private Context context;

	public PinchScaleDetector(Context mContext, ScaleListener listener) {
		ViewConfiguration ev = ViewConfiguration.get(mContext);

		context = mContext;
		this.listener = listener;
		edgeSlop = ev.getScaledEdgeSlop();

	}

	/**
	 * Adds pointer 1's view x to pointer 0's view x minus its raw x; onTouchEvent checks the
	 * result against the edge bounds.
	 */
	private static float getSpanX(MotionEvent ev) {
		return ev.getX() - ev.getRawX() + ev.getX(1);
	}

	private static float getSpanY(MotionEvent ev) {
		return ev.getY() - ev.getRawY() + ev.getY(1);
	}

	private void reset() {
		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		active = false;
		scaling = false;
	}

	/**
	 * Cached spans and factor go to -1 so getScaleFactor recomputes; start values come from
	 * startEvent and current ones from e, and both need two pointers.
	 */
	private void updateFromEvent(MotionEvent e) {
		final MotionEvent prev = startEvent;

		if (prevEvent != null) {
			prevEvent.recycle();
		}
		prevEvent = MotionEvent.obtain(e);

		prevSpan = -1;
		startSpan = -1;
		scaleFactor = -1;

		final float px0 = prev.getX(0);
		final float py0 = prev.getY(0);
		final float px1 = prev.getX(1);
		final float py1 = prev.getY(1);
		final float cx0 = e.getX(0);
		final float cy0 = e.getY(0);
		final float cx1 = e.getX(1);
		final float cy1 = e.getY(1);

		final float pvx = cx1 - cx0;
		final float pvy = cy1 - cy0;
		startSpanX = px1 - px0;
		startSpanY = py1 - py0;
		spanX = pvx;
		spanY = pvy;
		focusX = cx0 + pvx * 0.5f;
		focusY = cy0 + pvy * 0.5f;
		timeDelta = e.getEventTime() - prev.getEventTime();
		pressure = e.getPressure(0) + e.getPressure(1);
		startPressure = prev.getPressure(0) + prev.getPressure(1);
	}

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	/**
	 * Computed once per update and cached: the length of (spanX, spanY) over the length of
	 * (startSpanX, startSpanY), e.g. fingers 300 px apart now and 200 px apart at start give 1.5.
	 */
	public float getScaleFactor() {
		if (scaleFactor == -1) {
			float prevSpan;
			if (this.prevSpan == -1) {
				prevSpan = this.prevSpan = (float) Math.sqrt(spanX * spanX + spanY * spanY);
			} else {
				prevSpan = this.prevSpan;
			}

			float currSpan;
			if (startSpan == -1) {
				currSpan = startSpan = (float) Math.sqrt(startSpanX * startSpanX + startSpanY * startSpanY);
			} else {
				currSpan = startSpan;
			}

			scaleFactor = prevSpan / currSpan;
		}
		return scaleFactor;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		if (!scaling) {
			// getAction keeps the pointer index bits, so only the first or second pointer going
			// down matches; bounds are refreshed from the current display size each time.
			if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) && event.getPointerCount() >= 2) {
				DisplayMetrics det = context.getResources().getDisplayMetrics();
				maxX = det.widthPixels - edgeSlop;
				maxY = det.heightPixels - edgeSlop;

				reset();
				startEvent = MotionEvent.obtain(event);
				timeDelta = 0;

				updateFromEvent(event);

				final float minSlop = edgeSlop;
				final float maxLSlopX = maxX;
				final float maxLSlopY = maxY;
				final float rawX = event.getRawX(); // RawX and Y == ABSOLUTE X AND Y ON SCREEN
				final float rawY = event.getRawY();
				final float spanX = getSpanX(event);
				final float spanY = getSpanY(event);

				final boolean xInRange = spanX >= minSlop && spanX <= maxLSlopX;
				final boolean yInRange = spanY >= minSlop && spanY <= maxLSlopY;
				final boolean outOfBounds = !xInRange || !yInRange;

				final boolean outOfDualBounds = rawX < minSlop || (rawY < minSlop || (rawX > maxLSlopX || rawY > maxLSlopY));
				// Pointer 0's raw position and the getSpanX/Y values are checked separately; focus
				// goes to whichever pointer passed, or -1 when both failed.
				if (outOfDualBounds && outOfBounds) {
					focusX = -1;
					focusY = -1;
					active = true;
				} else if (outOfDualBounds) {
					focusX = event.getX(1);
					focusY = event.getY(1);
					active = true;
				} else if (outOfBounds) {
					focusX = event.getX(0);
					focusY = event.getY(0);
					active = true;
				} else {
					// The listener may refuse, leaving the detector idle until the next pointer
					// down.
					scaling = listener.onScaleBegin();

				}
			} else if (action == MotionEvent.ACTION_MOVE && active && event.getPointerCount() >= 2) {
				// A pointer started near the screen edge: wait until both are inside before scaling.
				// A move with one pointer left has no second pointer to read and is skipped.
				final float minSlop = edgeSlop;
				final float maxLSlopX = maxX;
				final float maxLSlopY = maxY;
				final float rawX = event.getRawX();
				final float rawY = event.getRawY();
				final float spanX = getSpanX(event);
				final float spanY = getSpanY(event);

				final boolean xInRange = spanX >= minSlop && spanX <= maxLSlopX;
				final boolean yInRange = spanY >= minSlop && spanY <= maxLSlopY;
				final boolean outOfBounds = !xInRange || !yInRange;

				final boolean outOfDualBounds = rawX < minSlop || (rawY < minSlop || (rawX > maxLSlopX || rawY > maxLSlopY));
				if (outOfDualBounds && outOfBounds) {
					focusX = -1;
					focusY = -1;
				} else if (outOfDualBounds) {
					focusX = event.getX(1);
					focusY = event.getY(1);
				} else if (outOfBounds) {
					focusX = event.getX(0);
					focusY = event.getY(0);
				} else {
					active = false;
					scaling = listener.onScaleBegin();
				}
			} else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP) && active) {
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int otherIndex = pointerIndex == 0 ? 1 : 0;
				focusX = event.getX(otherIndex);
				focusY = event.getY(otherIndex);
			}
		} else {
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					updateFromEvent(event);
					// Moves whose pressure sum falls to 67% or less of the start's are skipped,
					// e.g. start 1.0 and now 0.6.
					if (pressure / startPressure > 0.67f) {
						final boolean result = listener.onScale(this);
						if (result) {
							// Accepting the step rebases startEvent on this event, so the next
							// factor is relative to it rather than to the gesture start.
							final MotionEvent ev = startEvent;
							ev.recycle();
							startEvent = MotionEvent.obtain(event);
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					reset();
					break;

				case MotionEvent.ACTION_POINTER_2_UP:
				case MotionEvent.ACTION_POINTER_UP:
					updateFromEvent(event);

					final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int otherIndex = pointerIndex == 0 ? 1 : 0;
					focusX = event.getX(otherIndex);
					focusY = event.getY(otherIndex);
					reset();
					break;
			}
		}
		return true;
	}

}
