/*
 * Finds or fetches the audio for a piece of Japanese text and plays it. playWithAlert checks the
 * sources in a fixed order: pack, then cache, then network. Only the network path goes through
 * FetchTask, whose background thread writes the download and whose onPostExecute plays it once the
 * file is in place. The cache file is named after the text itself, so a later call for the same
 * text finds the downloaded copy and skips the network.
 */
package com.zenvonor.ljpp.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plays the Japanese pronunciation of a text: the installed voice pack's recording, else a copy
 * cached earlier, else the speech fetched from the translate service into the cache.
 */
public class GoogleTranslateHandler {

	/**
	 * The "ljpp" preference that holds the service address; the URL-encoded text is appended.
	 */
	public static final String PREF_SPEECH_URL = "speech url";
	public static final String DEFAULT_SPEECH_URL = "https://translate.google.com/translate_tts?ie=UTF-8&tl=ja&client=tw-ob&q=";

	/**
	 * folder names the pack under the pronunciation folder, with spaces read as underscores, so
	 * "JLPT N5" finds the JLPT_N5 pack. A null folder skips the packs. With nothing installed or
	 * cached and no network connection, the network alert shows and nothing plays.
	 */
	public void playWithAlert(final Context context, final String text, String folder) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The cache path is built first because it serves both the cache lookup and, later, as the
		// download target.
		File cacheFile = new File(root + AppConstants.PATH_CACHE + text + ".mp3");
		if (folder != null) {
			// For text "いぬ" and folder "JLPT N5", this looks for JLPT_N5/いぬ.mp3 under the
			// pronunciation folder.
			File packFile = new File(root + AppConstants.PATH_PRONOUNCE + folder.replace(" ", "_") + "/" + text + ".mp3");
			if (packFile.isFile()) {
				play(packFile);
				return;
			}
		}
		if (cacheFile.isFile()) {
			play(cacheFile);
			return;
		}

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the call ends at the alert, whose
		// OK button only dismisses it.
		if (networkInfo == null || !networkInfo.isConnected()) {
			new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(R.string.network_connect_dialog)
					.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			return;
		}

		// A stored value under PREF_SPEECH_URL replaces the default, and the fetch appends the
		// encoded text to whichever value is used.
		String url = context.getSharedPreferences(AppConstants.PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(PREF_SPEECH_URL, DEFAULT_SPEECH_URL);
		new FetchTask(text, cacheFile).execute(url);
	}

	/**
	 * Fetches the speech into a part file that becomes the cache file only when complete, then
	 * plays it on the UI thread.
	 */
	private class FetchTask extends AsyncTask<String, Void, Boolean> {
		private File mCacheFile;
		private String mText;

		FetchTask(String text, File cacheFile) {
			mText = text;
			mCacheFile = cacheFile;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// Writing to a separate part file means an unfinished download never appears under the
			// cache name that playWithAlert checks.
			File partFile = new File(mCacheFile.getPath() + ".part");
			try {
				mCacheFile.getParentFile().mkdirs();
				// URL-encoding turns spaces and Japanese characters into percent escapes so the
				// text fits in the query.
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]
						+ URLEncoder.encode(mText, "UTF-8")).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				FileHandler.copy(connection.getInputStream(), new FileOutputStream(partFile));
				connection.disconnect();
				// renameTo returns false when the move fails, and that result alone decides
				// whether onPostExecute plays anything.
				return partFile.renameTo(mCacheFile);
			} catch (Exception e) {
				Log.e("GoogleTranslateHandler", "fetching " + mText, e);
				partFile.delete();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean fetched) {
			// This runs on the UI thread after the background work, and a failed fetch plays
			// nothing and shows no message.
			if (fetched) {
				play(mCacheFile);
			}
		}
	}

	/**
	 * The player releases itself when it completes or fails; a file it cannot play is only logged.
	 */
	private void play(File file) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} catch (Exception e) {
			Log.e("GoogleTranslateHandler", "playing " + file, e);
			mediaPlayer.release();
		}
	}
}
