/*
 * Downloads one file for a lesson page. onPreExecute resets the bar and turns the button into a
 * cancel control, doInBackground resolves the cache file and calls the static download, progress
 * updates drive the bar, and the listener receives one result code at the end. MediaDownloadTask
 * calls the static download with no task, in which case it publishes nothing and cannot be
 * cancelled. setListener must come before execute.
 */
package fr.norsavo.webroxtablethandset.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.DetailsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into its cache file (LessonLoader.getCacheFile), with progress on the bar and
 * the button as cancel. The listener gets 0 on success, 1 on failure, 2 when cancelled.
 */
public class SingleDownloadTask extends AsyncTask<String, Integer, Integer>
{
	final Context context;
	final DetailsFragment fragment;
	final Button button;
	final ProgressBar progressBar;

	ResultCallback listener;

	public SingleDownloadTask(Context context, DetailsFragment fragment, Button button, ProgressBar progressBar)
	{
		this.context = context;
		this.fragment = fragment;
		this.button = button;
		this.progressBar = progressBar;
	}

	public void setListener(ResultCallback listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// From this point on, a click on the button cancels the task with interruption, in place
		// of the button's earlier action.
		button.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected Integer doInBackground(String... urls)
	{
		File output = LessonLoader.getCacheFile(context, urls[0]);

		// With no cache file there is nowhere to write, so the result is a failure with no request
		// made.
		if (output == null)
			return(1);

		if (download(urls[0], output, this))
			return(0);

		// A false return after a cancel is reported as 2, so the listener can tell a cancel apart
		// from a network or file failure.
		return(isCancelled() ? 2 : 1);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// -1 means the size is unknown.
		if (values[0] < 0)
		{
			// With an unknown size the bar spins instead of showing a percentage.
			progressBar.setIndeterminate(true);
		}
		else
		{
			progressBar.setIndeterminate(false);
			// Values arrive as whole percents from 0 to 100, matching the maximum set in
			// onPreExecute.
			progressBar.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Called only when the task was not cancelled, with 0 or 1 from doInBackground.
		listener.onResult(result);
	}

	// Runs instead of onPostExecute once cancelled, after doInBackground has returned; null when
	// the task was cancelled before it started.
	@Override
	protected void onCancelled(Integer result)
	{
		// Reports 2 whatever result holds, so a cancel that lands after the copy finished still
		// reads as cancelled.
		listener.onResult(2);
	}

	/**
	 * Copies the URL into the file. Returns true only when the whole body was written; otherwise
	 * the file is deleted, so no partial file is left. With a task, publishes percent progress
	 * and stops when the task is cancelled.
	 */
	static boolean download(String url, File output, SingleDownloadTask task)
	{
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean complete = false;

		try
		{
			// openConnection does not send the request; getResponseCode below sends it.
			connection = (HttpURLConnection)new URL(url).openConnection();

			// Any status other than 200 leaves complete false, so the finally block deletes the
			// file.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				// getContentLength returns -1 when the length header is missing; then the bar goes
				// indeterminate and the length check at the end is skipped.
				int length = connection.getContentLength();

				if (task != null && length <= 0)
					task.publishProgress(-1);

				in = connection.getInputStream();
				// Opening the output stream truncates any earlier file at this path.
				out = new FileOutputStream(output);

				byte[] buffer = new byte[8192];
				long total = 0;
				int percent = 0;
				int n;

				while ((n = in.read(buffer)) != -1)
				{
					// Cancellation is checked after each read, so the copy stops within one
					// buffer; n is then still positive, which makes complete false.
					if (task != null && task.isCancelled())
						break;

					out.write(buffer, 0, n);
					total += n;

					// Publishes only when the whole percent changes. With a length of 20000, reads
					// of 8192, 8192 and 3616 bytes publish 40, 81 and 100. The long total keeps
					// total * 100 from overflowing on large files.
					if (task != null && length > 0 && (int)(total * 100 / length) != percent)
					{
						percent = (int)(total * 100 / length);
						task.publishProgress(percent);
					}
				}

				// A body shorter than its announced length is a failure too.
				complete = n == -1 && (length <= 0 || total == length);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (Exception e)
			{
				// A failed close may leave data unwritten, so it turns a success into a failure.
				complete = false;
			}

			try
			{
				// A failure to close the input does not affect the file that was written, so it is
				// ignored.
				if (in != null)
					in.close();
			}
			catch (Exception e)
			{
			}

			if (connection != null)
				connection.disconnect();

			// This runs in finally, so an exception, a cancel, a bad status or a short body all
			// remove the file.
			if (!complete)
				output.delete();
		}

		return(complete);
	}

	static final class CancelClickListener implements View.OnClickListener
	{
		final SingleDownloadTask task;

		CancelClickListener(SingleDownloadTask task)
		{
			this.task = task;
		}

		@Override
		public void onClick(View v)
		{
			// cancel(true) also interrupts the worker thread, and the download loop's isCancelled
			// check ends the copy.
			task.cancel(true);
		}
	}
}
