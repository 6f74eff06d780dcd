/*
 * Sets itself as the view's touch listener in the constructor, replacing any listener set before.
 * Each event goes first to the optional handler, and its return value is passed back; without a
 * handler every event is consumed, so the later move and up events still arrive. A tap flag set on
 * down is cleared by movement past the touch slop, a second pointer or a cancel, and checked again
 * on up with the elapsed time.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Watches the touches on a view: a tap (down and up close together, short, one finger) goes to the
 * callback, and every event goes on to the touch handler when there is one.
 */
public final class ViewAutoHider implements View.OnTouchListener {
    final ClickCallback callback;
    final View.OnTouchListener handler;
    /**
     * Distance in pixels a finger may move and still count as a tap, scaled for the device.
     */
    final int touchSlop;

    float downX;
    float downY;
    boolean tap;

    public ViewAutoHider(View view, ClickCallback callback) {
        this(view, callback, null);
    }

    public ViewAutoHider(View view, ClickCallback callback, View.OnTouchListener handler) {
        this.callback = callback;
        this.handler = handler;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The handler sees every event before the tap logic, so a pan or pinch is handled even as
        // it ends the tap.
        boolean result = handler != null ? handler.onTouch(view, event) : true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tap = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                    tap = false;
                break;

            // A second finger makes it a pinch, not a tap.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tap = false;
                break;

            case MotionEvent.ACTION_UP:
                // The position is checked again on up, because movement past the slop may only
                // arrive with the up event. A hold reaching the long-press timeout is not a tap
                // either.
                if (tap && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout())
                    callback.onClick();
                tap = false;
                break;
        }
        return result;
    }
}
