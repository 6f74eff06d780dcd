/*
 * Decodes a cached image file on the UI thread for FileImageRunnable and shows it in place of the
 * wait bar.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

final class FileImageUiRunnable implements Runnable
{
	final FileImageRunnable parent;
	
	FileImageUiRunnable(FileImageRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void run()
	{
		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile(parent.f.getAbsolutePath());
			// A file that gives no bitmap is deleted, so the next opening offers the download again.
			if (bitmap == null)
				parent.f.delete();
			// A null bitmap still clears the image view, hides the wait bar and shows the toggle.
			parent.img.setImageBitmap(bitmap);
			parent.progress.setVisibility(View.GONE);
			parent.img.setVisibility(View.VISIBLE);
			parent.imageToggle.setVisibility(View.VISIBLE);

		}
		catch (Throwable th)
		{
			// Catching Throwable rather than Exception also covers errors such as OutOfMemoryError
			// from decoding, which the toast reports. ThreadDeath is dropped without a toast.
			if (!(th instanceof ThreadDeath))
			{
				th.printStackTrace();

				try
				{
                    Toast.makeText(parent.owner.fragment.getActivity(), "OutOfMemory", android.widget.Toast.LENGTH_SHORT).show();
				}
				catch (Exception ex)
				{

				}
			}
		}
	}
}
