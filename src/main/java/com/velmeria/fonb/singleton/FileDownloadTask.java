package com.velmeria.fonb.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.velmeria.fonb.database.StorageFolder;
import com.velmeria.fonb.ui.CallHistDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<DownloadItem, Integer, String> {

	private Context context;
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences prefs;

	public FileDownloadTask(Context context) {
		this.context = context;
		// ServerClient.prefs must be set before this task is built.
		prefs = ServerClient.prefs;
	}

	protected String doInBackground(DownloadItem... items) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			// Only the first DownloadItem is fetched; any others are ignored.
			URL url = new URL(items[0].url);
			connection = (HttpURLConnection) url.openConnection();
			// Sends the stored session cookie, or an empty value if none is stored.
			String cookie = prefs.getString("PhoneBCookie", "");
			connection.setRequestProperty("Cookie", cookie);
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report 
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any non-200 status ends the task, and this text is shown in the error toast.
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// Hyphens are removed from the name before it is joined to the folder.
			String fileName = items[0].fileName.replaceAll("-", "");
			
			File baseDir = new File(StorageFolder.appFolderPath);
			File target = new File(baseDir, fileName);
			String basePath = baseDir.getCanonicalPath() + File.separator;
			// The resolved path must stay inside the folder, so a name such as "../x" is rejected.
			if (!target.getCanonicalPath().startsWith(basePath)) {
				return "Invalid file name: " + fileName;
			}

			output = new FileOutputStream(target);

			byte[] data = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop when the task has been cancelled
				if (isCancelled()) {
					input.close();
					// After cancellation AsyncTask calls onCancelled instead of onPostExecute.
					return null;
				}
				// Percent is computed in long arithmetic: 1024 of 4096 bytes gives 25. With an
				// unknown length no progress is published.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// The exception text becomes the error message.
			return e.toString();
		} finally {
			// Close failures are ignored so that the connection still gets disconnected.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// keep the CPU running during the download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		wakeLock.acquire();
		CallHistDetail.progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		// if we get here, length is known, now set indeterminate to false
		CallHistDetail.progressDialog.setIndeterminate(false);
		CallHistDetail.progressDialog.setMax(100);
		CallHistDetail.progressDialog.setProgress(progress[0]);
	}

	// A cancelled task gets no onPostExecute: the wake lock and the dialog are let go here.
	@Override
	protected void onCancelled() {
		wakeLock.release();
		CallHistDetail.progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(String result) {
		wakeLock.release();
		CallHistDetail.progressDialog.dismiss();
		// Null means success; any string is an error message.
		if (result != null)
			Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
	}
}
