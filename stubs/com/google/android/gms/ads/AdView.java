// Stand-in for the Google Mobile Ads banner view: a plain placeholder reading "Ad"; it fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	/** Fill of the placeholder, drawn whatever background the caller sets. */
	private static final int	FILL	= Color.parseColor("#EDEEED");

	/** Ad unit id. */
	String						adUnitId;
	/** Banner size. */
	AdSize						adSize;
	/** Last request given to loadAd, null before. */
	AdRequest					request;

	public AdView(final Context context) {
		super(context);
		setText("Ad");
		setTextColor(Color.parseColor("#3A3A3A"));
		setGravity(Gravity.CENTER);
		// The library's AdView starts with no size and throws if its size is set twice; this stub
		// presets a size and accepts later calls.
		setAdSize(AdSize.SMART_BANNER);
	}

	public void setAdUnitId(final String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(final AdSize adSize) {
		this.adSize = adSize;
		setHeight(Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	/** Records the request; nothing is fetched. */
	public void loadAd(final AdRequest request) {
		this.request = request;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.drawColor(AdView.FILL);
		super.onDraw(canvas);
	}
}
