/*
 * Ends an in-memory image fetch on the UI thread: it hides the wait bar and shows the download
 * button again unless the image view carries the "Ok" tag set after a successful display.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;

final class ImageLoadFinishRunnable implements Runnable
{
	final ImageDownloadRunnable holder;
	
	ImageLoadFinishRunnable(ImageDownloadRunnable holder)
	{
		this.holder = holder;
	}
	
	@Override
	public final void run()
	{
		holder.holder.imageWaitBar.setVisibility(View.GONE);
		
		String bmp = (String)holder.holder.img.getTag();
		if (bmp != null && bmp.equals("Ok"))
			holder.holder.imageButton.setVisibility(View.GONE);
		else
			holder.holder.imageButton.setVisibility(View.VISIBLE);
	}
}
