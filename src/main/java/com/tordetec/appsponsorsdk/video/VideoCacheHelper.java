/*
 * Maps a video URL to a cache file named by the SHA-256 hex of the URL. An AsyncTask then
 * downloads the file if needed and reports one of four outcomes to the listener. Both constructors
 * go through start, which decides whether a missing file is downloaded. fetch writes into a part
 * file and renames it into place.
 */
package com.tordetec.appsponsorsdk.video;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps video files in a folder under java.io.tmpdir (the app's cache folder on a device), one
 * file per URL. The work starts in the constructor on a background thread, and the listener is
 * called on the main thread.
 */
public class VideoCacheHelper {

	public interface IVideoCacheHelperListener {
		void onFileReadyToPlay(Uri uri);

		void onFileReady();

		void onNoCacheFileFound();

		void onCacheError(int errorCode);
	}

	/** Error code for a download that failed without an HTTP status. */
	static final int ERROR_IO = -1;

	final static String TAG = VideoCacheHelper.class.getSimpleName();

	/**
	 * With precache, the file is downloaded unless cached, then onFileReady or onCacheError is
	 * reported. Without it, the file is downloaded likewise and reported with onFileReadyToPlay.
	 */
	public VideoCacheHelper(String url, IVideoCacheHelperListener listener, boolean precache) {
		start(url, listener, precache, true);
	}

	/**
	 * A cached file is reported with onFileReadyToPlay. Otherwise the file is downloaded when the
	 * cache is required, else onNoCacheFileFound is reported: the caller then decides, by its
	 * latency check, whether to stream.
	 */
	public VideoCacheHelper(String url, IVideoCacheHelperListener listener, boolean requireCache,
			boolean latencyOk) {
		start(url, listener, false, requireCache);
	}

	private void start(final String url, final IVideoCacheHelperListener listener,
			final boolean precache, final boolean download) {
		// The name is the 64-character hex SHA-256 of the URL, so the same URL always maps to the
		// same file and every URL gives a valid file name.
		final File file = new File(new File(System.getProperty("java.io.tmpdir"), "tordetec_video"),
				Hashing.sha256().hashString(url, Charsets.UTF_8).toString());

		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// A cached file, or a call with downloading off, counts as success here.
				// onPostExecute then checks the file to tell which case applies.
				if (file.exists() || !download) {
					return HttpURLConnection.HTTP_OK;
				}
				try {
					return fetch(url, file);
				} catch (IOException e) {
					Log.w(TAG, "video download failed: " + e);
					return ERROR_IO;
				}
			}

			@Override
			protected void onPostExecute(Integer status) {
				// Example: a 404 from fetch reports onCacheError(404) and an I/O failure reports
				// onCacheError(-1). With downloading off and no file, onNoCacheFileFound is
				// reported; with precache, a downloaded file gives onFileReady.
				if (status != HttpURLConnection.HTTP_OK) {
					listener.onCacheError(status);
				} else if (!file.exists()) {
					listener.onNoCacheFileFound();
				} else if (precache) {
					listener.onFileReady();
				} else {
					listener.onFileReadyToPlay(Uri.fromFile(file));
				}
			}
		}.execute();
	}

	/**
	 * Downloads into a part file first, so an interrupted download never counts as cached.
	 */
	static int fetch(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			// The cache folder is created only after a 200 arrives, so failed requests leave
			// nothing on disk.
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				ByteStreams.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// A failed rename is thrown as an IOException, which the task reports as ERROR_IO.
			if (!part.renameTo(file)) {
				throw new IOException("cannot keep " + file);
			}
			return status;
		} finally {
			// The connection is disconnected on every path, including the early return for a
			// non-200 status.
			connection.disconnect();
		}
	}
}
