/*
 * Builds its own controller panel from a layout and shows it as a panel window tied to the
 * anchor's window token. show adds the window once, refreshes the play button, starts the
 * handler's progress messages and reschedules a delayed message; hide removes the window and stops
 * the progress messages. The listeners created in the constructor each get this controller, so
 * they can reach its package-private fields and methods. setMediaPlayer must be called before
 * show, because updatePausePlay and setProgress call the player directly.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.norsavo.webroxtablethandset.R;

import java.util.Locale;

/**
 * Media controller shown as a panel window over the bottom of its anchor view: play/pause, rewind
 * 5 s, fast-forward 15 s, a seek bar with current and end time, and a full-screen button.
 */
public class MyMediaController {

    /**
     * Window manager of the context; show adds the panel through it and hide removes it.
     */
    final WindowManager windowManager;
    final ControllerHandler handler;

    View decor;
    View anchor;
    MediaController.MediaPlayerControl player;
    /**
     * While true, setProgress leaves the seek bar and time texts alone and returns 0.
     */
    boolean dragging;
    /**
     * True from the moment show adds the panel window until hide removes it; guards against adding
     * or removing the window twice.
     */
    boolean showing;
    /**
     * Set by onVideoPrepared and never cleared in this class.
     */
    boolean prepared;
    StateListener showHideListener;

    TextView currentTime;
    TextView endTime;
    ImageButton pauseButton;
    SeekBar progress;
    Button fullScreenButton;

    public MyMediaController(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new ControllerHandler(this);

        // Inflated without a parent, since the view becomes the root of its own window.
        decor = LayoutInflater.from(context).inflate(R.layout.media_controller, null);
        pauseButton = (ImageButton) decor.findViewById(R.id.mc_pause);
        pauseButton.setOnClickListener(new PlayPauseListener(this));
        decor.findViewById(R.id.mc_rew).setOnClickListener(new RewindClickListener(this));
        decor.findViewById(R.id.mc_ffwd).setOnClickListener(new FastForwardClickListener(this));
        progress = (SeekBar) decor.findViewById(R.id.mc_progress);
        // The seek bar works in thousandths of the duration.
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(new SeekBarListener(this));
        currentTime = (TextView) decor.findViewById(R.id.mc_time_current);
        endTime = (TextView) decor.findViewById(R.id.mc_time);
        fullScreenButton = (Button) decor.findViewById(R.id.mc_fullscreen);
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
    }

    public void setAnchorView(View view) {
        anchor = view;
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void setOnShowHideListener(StateListener listener) {
        showHideListener = listener;
    }

    /**
     * Full screen may be toggled only once a video is prepared.
     */
    public void onVideoPrepared() {
        prepared = true;
    }

    public boolean canToggleFullScreen() {
        return prepared;
    }

    public Button getButton() {
        return fullScreenButton;
    }

    /**
     * Adds the panel to the window if it is not there yet, then hides it after timeout ms. The
     * panel starts at the anchor's top left, invisible; AnchorLayoutListener moves it to the
     * anchor's bottom and shows it once its height is known.
     */
    public void show(int timeout) {
        // A call while the panel is already showing skips the window setup and only refreshes the
        // button and the timers; without an anchor, no window is added.
        if (!showing && anchor != null) {
            // Fills the seek bar and times first, so the panel never appears with stale values.
            setProgress();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            p.token = anchor.getWindowToken();
            p.gravity = Gravity.TOP | Gravity.LEFT;
            // FLAG_NOT_FOCUSABLE leaves key input with the window below, and FLAG_LAYOUT_IN_SCREEN
            // makes x and y screen coordinates, which match getLocationOnScreen.
            p.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            p.format = PixelFormat.TRANSLUCENT;
            // The panel spans the anchor's width and takes the height its content needs.
            p.width = anchor.getWidth();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.x = location[0];
            p.y = location[1];

            // Kept invisible until its measured height is known and it can be moved down;
            // otherwise it would first appear at the anchor's top.
            decor.setVisibility(View.INVISIBLE);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorLayoutListener(this, location));
            windowManager.addView(decor, p);
            showing = true;
        }
        updatePausePlay();

        // Progress ticks while shown; the hide is rescheduled on every call.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.removeMessages(1);
        // The pending message 1 is cancelled before the new one is sent, so the countdown always
        // runs from the latest call.
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    public void hide() {
        if (showing) {
            handler.removeMessages(2);
            windowManager.removeView(decor);
            showing = false;
        }
    }

    /**
     * Shows the position on the seek bar (in thousandths of the duration) and in the time texts,
     * and returns the position in ms.
     */
    int setProgress() {
        // Returning early while dragging stops the player position from overwriting the bar under
        // the user's finger.
        if (dragging)
            return 0;

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A zero or negative duration leaves the bar as it was. The long product avoids int
        // overflow on long media; for example, 30000 ms of 120000 ms gives 1000L * 30000 / 120000
        // = 250.
        if (duration > 0)
            progress.setProgress((int) (1000L * position / duration));
        endTime.setText(stringForTime(duration));
        currentTime.setText(stringForTime(position));
        return position;
    }

    void updatePausePlay() {
        if (player.isPlaying())
            pauseButton.setImageResource(R.drawable.mc_pause);
        else
            pauseButton.setImageResource(R.drawable.mc_play);
    }

    /**
     * Toggles the player from its current state, then refreshes the icon to match.
     */
    void doPauseResume() {
        if (player.isPlaying())
            player.pause();
        else
            player.start();
        updatePausePlay();
    }

    /**
     * 75000 ms gives "1:15", 3725000 ms gives "1:02:05".
     */
    String stringForTime(int timeMs) {
        // Integer division drops the milliseconds, so 75999 ms still shows 1:15.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Minutes are zero padded only when hours are shown, so 3725000 ms and 125000 ms give
        // 1:02:05 and 2:05. Locale.US keeps ASCII digits whatever the device locale.
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
