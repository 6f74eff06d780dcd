/*
 * Worker-thread fallback that PlayClickListener uses when a cached image cannot be shown: it
 * streams the image URL into memory without writing a file. On success it posts
 * BitmapDisplayRunnable, and in every case it then posts ImageLoadFinishRunnable to the UI thread.
 * Because they are posted in that order, the finish step sees the "Ok" tag that the display step
 * sets.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

final class ImageDownloadRunnable implements Runnable
{
	final PlayClickListener holder;
	final String url;
	
	ImageDownloadRunnable(PlayClickListener holder, String url)
	{
		this.holder = holder;
		this.url = url;
	}
	
	final public void run()
	{
		try
		{
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			holder.adapter.fragment.getSherlockActivity().runOnUiThread(new BitmapDisplayRunnable(this, bitmap));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				holder.adapter.fragment.getSherlockActivity().runOnUiThread(new ImageLoadFinishRunnable(this));
			}
			catch (Exception e)
			{
			}
		}
	}
}
