/*
 * A MediaController that adds a music-stream volume SeekBar. When setAnchorView runs, it inserts
 * the bar into the controller's controls row, sizes it to a quarter of the screen width and
 * applies UiHelper colours. updateVolumeBar syncs the bar to the current stream volume. It does
 * nothing until setAnchorView has created the bar and obtained the audio manager.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;

/**
 * MyMediaController is a MediaController with an added volume control
 */
public class MyMediaController extends MediaController {

	SeekBar volumeSeekBar;
	AudioManager audioManager;
	/**
	 * Kept from either constructor for the inflater, the system services and the cast to Activity
	 * during setAnchorView.
	 */
	Context context;

	public MyMediaController(Context context) {
		super(context);
		this.context = context;
	}

	public MyMediaController(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	public final void updateVolumeBar() {
		// Both fields are filled only inside setAnchorView, and an exception there can leave
		// either one null.
		if (audioManager == null || volumeSeekBar == null) {
			return;
		}

		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(currentVolume);
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		try {
			// Relies on the controller's first child being a LinearLayout whose second child is a
			// ViewGroup. Any exception in this block is caught, and the controller is then shown
			// without a working volume bar.
			LinearLayout mediaLayout = (LinearLayout) this.getChildAt(0);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mediacontroller, null);

			ViewGroup center = (ViewGroup) mediaLayout.getChildAt(1);
			volumeSeekBar = new SeekBar(context);
			volumeSeekBar.setProgressDrawable(getResources()
					.getDrawable(R.drawable.volume_seekbar_style));

			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// For example, a 1080 px wide display gives a 270 px wide bar.
			int screenSize = manager.getDefaultDisplay().getWidth();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenSize / 4,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			volumeSeekBar.setLayoutParams(params);
			volumeSeekBar.setPadding(10, 0, 10, 0);

			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The bar's range equals the stream's maximum volume index, so progress maps
			// one-to-one to volume. For example, max 15 and progress 7 means index 7.
			volumeSeekBar.setMax(maxVolume);
			volumeSeekBar.setProgress(volume);

			volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));

			// insert the volume bar before the last child of the controls row
			center.addView(volumeSeekBar, center.getChildCount() - 1);

			// Requires the context to be an Activity; otherwise the cast throws and the exception
			// is caught.
			UiHelper.styleControllerColors((Activity) context, mediaLayout, "#00000000",
					"585858", "585858", "585858", "E8E8E8", "E8E8E8", "E8E8E8");

		} catch (Exception e) {

		}

	}

}
