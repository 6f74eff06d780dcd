/*
 * Runs on the UI thread after an image fetch and shows the decoded bitmap in the page's image view
 * and toggle; a null bitmap changes nothing.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.view.View;

final class BitmapDisplayRunnable implements Runnable
{
	final Bitmap bitmap;
	final ImageDownloadRunnable holder;
	
	BitmapDisplayRunnable(ImageDownloadRunnable holder, Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.holder = holder;
	}
	
	public final void run()
	{
		if (bitmap != null)
		{
			holder.holder.img.setImageBitmap(bitmap);
			// ImageLoadFinishRunnable is posted after this one and hides the download button only
			// when this tag equals "Ok".
			holder.holder.img.setTag("Ok");
			holder.holder.img.setVisibility(View.VISIBLE);
			holder.holder.imageToggle.setVisibility(View.VISIBLE);
		}
	}
}
