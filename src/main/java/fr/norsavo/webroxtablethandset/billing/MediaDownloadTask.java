/*
 * Bulk download in the background. onPreExecute reads the premium and HD settings and shows a
 * dialog the user cannot cancel. doInBackground builds the URL list from the lesson maps and
 * fetches each missing file through SingleDownloadTask.download, and onProgressUpdate moves the
 * bar. onPostExecute closes the dialog and passes the missing count to the listener, which it
 * calls without a null check, so setListener must come before execute.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import fr.norsavo.webroxtablethandset.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the media of every lesson the user may have into the cache, with a dialog counting
 * files. The listener gets the number of files still missing at the end, 0 when all are there.
 */
public class MediaDownloadTask extends AsyncTask<ArrayList, Integer, Integer>
{
	final Activity activity;

	ResultCallback listener;

	ProgressDialog dialog;

	// Read on the UI thread before the download starts.
	boolean premium;
	boolean hd;

	public MediaDownloadTask(Activity activity)
	{
		this.activity = activity;
	}

	public void setListener(ResultCallback listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		// Reading both settings here gives the background pass a fixed snapshot, even if they
		// change during the download.
		premium = LessonLoader.isPremiumUnlocked(activity);
		hd = LessonLoader.isHdEnabled(activity);

		dialog = new ProgressDialog(activity);
		dialog.setTitle(StringIds.downloadTitle);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(ArrayList... lists)
	{
		// The same selection as DownloadFragment.hasAllFiles: level "1" only without premium,
		// every level with it; video, slow video and image, the videos in HD when it is on.
		ArrayList<String> urls = new ArrayList<String>();

		// Only the first list passed to execute is read, and each element must be a HashMap with
		// String values.
		for (Object o : lists[0])
		{
			HashMap lesson = (HashMap)o;

			// Example: without premium, a lesson whose level is "2" is skipped; with premium,
			// every lesson passes.
			if ((!premium && "1".equals(lesson.get("level"))) || premium)
			{
				// Each lesson adds at most three URLs, for example videoHD, videoSlowHD and image
				// when HD is on.
				String[] keys = hd ? new String[]{"videoHD", "videoSlowHD", "image"} : new String[]{"video", "videoSlow", "image"};

				for (String key : keys)
				{
					String url = (String)lesson.get(key);

					// Blank or absent URLs need no file.
					if (url != null && url.trim().length() > 0)
						urls.add(url);
				}
			}
		}

		int missing = 0;

		for (int i = 0; i < urls.size(); i++)
		{
			// Progress is published before each file, so the bar counts finished files: it shows 3
			// of 10 while the fourth is being fetched.
			publishProgress(i, urls.size());

			File output = LessonLoader.getCacheFile(activity, urls.get(i));

			// A null cache file counts as missing. A file that already exists counts as present,
			// whatever its size.
			if (output == null)
				missing++;
			else if (!output.exists() && !SingleDownloadTask.download(urls.get(i), output, null))
				missing++;
		}

		// The final publish fills the bar, and gives 0 of 0 when no URL was selected.
		publishProgress(urls.size(), urls.size());

		return(missing);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// values holds {done, total}. The maximum is set on every update because the total is only
		// known in the background.
		dialog.setMax(values[1]);
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer missing)
	{
		dialog.dismiss();
		listener.onResult(missing);
	}
}
