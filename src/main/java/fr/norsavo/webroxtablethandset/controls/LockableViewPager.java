/*
 * ViewPager whose touch handling is gated by one flag: while paging is disabled, both the
 * intercept and the touch callbacks return false, so swipes never change the page. Code can still
 * move the pager through showLesson, which calls setCurrentItem directly.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, e.g. while a page is in full screen.
 */
public class LockableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * Opens the page of the lesson at this position of the level's list.
     */
    public void showLesson(int position) {
        setCurrentItem(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so a disabled pager never hands the event to ViewPager, and child
        // views keep receiving it.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
