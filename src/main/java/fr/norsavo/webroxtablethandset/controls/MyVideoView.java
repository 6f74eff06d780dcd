/*
 * VideoView that reports to a MyMediaController. start shows the controller for 3000 ms, and each
 * touch-down shows or hides it, choosing by the controller's showing flag.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * A VideoView driven by a MyMediaController instead of the stock MediaController. A touch on the
 * video shows or hides the controller, and so does the start of playback.
 */
public class MyVideoView extends VideoView {

    MyMediaController controller;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MyMediaController controller) {
        this.controller = controller;
    }

    /**
     * Playback shows the controller, as the stock VideoView does once prepared.
     */
    @Override
    public void start() {
        super.start();
        // Without a controller set, start only plays.
        if (controller != null)
            controller.show(3000);
    }

    /**
     * The event is not consumed here, so the parent still sees the whole tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap with its move and up events toggles once. A video
        // touched while the controller shows hides it, and touched again shows it for another 3000
        // ms.
        if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
            if (controller.showing)
                controller.hide();
            else
                controller.show(3000);
        }
        return super.onTouchEvent(event);
    }
}
