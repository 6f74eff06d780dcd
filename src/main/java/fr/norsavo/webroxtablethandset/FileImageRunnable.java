/*
 * Background-thread step of showing a cached lesson image. VideoPagerAdapter.instantiateItem
 * starts it when a non-empty cached file exists, and it only hands decoding and display to
 * FileImageUiRunnable on the UI thread, passing along the file and views. A failure to post is
 * ignored.
 */
package fr.norsavo.webroxtablethandset;

import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.File;

final class FileImageRunnable implements Runnable
{
	final File f;
	final ToggleImage imageToggle;
	final ProgressBar progress;
	final TouchImageView img;
	
	final VideoPagerAdapter owner;
	
	FileImageRunnable(VideoPagerAdapter owner, File f, TouchImageView img, ProgressBar progress, ToggleImage imageToggle)
	{
		this.owner = owner;
		this.f = f;
		this.img = img;
		this.progress = progress;
		this.imageToggle = imageToggle;
	}
	
	final public void run()
	{
		try
		{
			owner.fragment.getSherlockActivity().runOnUiThread(new FileImageUiRunnable(this));
		}
		catch (Exception e)
		{
		}
	}
}
