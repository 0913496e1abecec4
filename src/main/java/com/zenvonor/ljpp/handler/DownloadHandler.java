/*
 * Downloads one file over HTTP on an AsyncTask into the pronunciation folder on external storage,
 * resuming with Range requests when a response ends early, and reports through optional listeners.
 * doInBackground takes the URL as its first parameter and the file name as its second. Before
 * fetching, it records the server's Content-Length under that name in FileHandler's JSON download
 * profile. mDownloadFilePath and mFileSize, set there, let onCancelled remove a partial file. The
 * finished listener runs on the worker thread, and the other callbacks run on the UI thread.
 */
package com.zenvonor.ljpp.handler;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.zenvonor.ljpp.constant.AppConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DownloadHandler extends AsyncTask<String, Integer, String> {
	/**
	 * Called from doInBackground once the file is complete or was already complete, unless the
	 * task is cancelled; it runs off the UI thread.
	 */
	public interface OnDownloadFinishedListener {
		void onDownloadFinished();
	}
	
	public interface OnDownloadPreExecuteListener{
		void onDownloadPreExecute();
	}
	
	public interface OnDownloadProgressUpdateListener{
		/**
		 * Receives the whole percentage passed to publishProgress.
		 */
		void onDownloadProgressUpdate(Integer... progress);
	}
	
	public interface OnDownloadPostExecuteListener{
		/**
		 * Receives the task result, which doInBackground always returns as null.
		 */
		void onDownloadPostExecute(String result);
	}
	
	public interface OnDownloadCancelledListener{
		void onDownloadCancelled();
	}

	private OnDownloadFinishedListener mOnDownloadFinishedListener;
	private OnDownloadPreExecuteListener mOnDownloadPreExecuteListener;
	private OnDownloadProgressUpdateListener mOnDownloadProgressUpdateListener;
	private OnDownloadPostExecuteListener mOnDownloadPostExecuteListener;
	private OnDownloadCancelledListener mOnDownloadCancelledListener;
	
	/**
	 * Full path of the target file; it stays null until doInBackground runs and is read by
	 * onCancelled.
	 */
	private String mDownloadFilePath;
	/**
	 * Size announced by the server; a local file of exactly this length counts as complete.
	 */
	private int mFileSize;
	
	public void setOnDownloadFinishedListener(
			OnDownloadFinishedListener onDownloadFinishedListener) {
		mOnDownloadFinishedListener = onDownloadFinishedListener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try{
			String zipFileName = params[1];
			File root = Environment.getExternalStorageDirectory();
			String appFolderPath = root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE;
			mDownloadFilePath = appFolderPath + zipFileName;
						
			File appFolder = new File(appFolderPath);
			if(!appFolder.exists() || !appFolder.isDirectory()){
				appFolder.mkdirs();
			}

			File outputFile = new File(mDownloadFilePath);
			try {
				HttpEntity entity = null;
				DefaultHttpClient httpClient = getHttpClient();
				HttpGet get = new HttpGet(params[0]);
				HttpResponse response = httpClient.execute(get);
				entity = response.getEntity();
				// The first Content-Length header is taken as the total size; a response without
				// one throws here, and the task ends with only a printed stack trace.
				mFileSize = Integer.parseInt(response.getHeaders("Content-Length")[0].getValue());
				
				File downloadProFile = FileHandler.getDownloadProfile();
				String profileData = FileHandler.getStringFromFile(downloadProFile);
				JSONObject downloadJson;
				// A missing or empty profile starts a new JSON object; an existing entry for this
				// file keeps its other keys, and only its length is replaced.
				if(profileData == null || profileData.isEmpty()){
					downloadJson = new JSONObject();
				}else{
					downloadJson = new JSONObject(profileData);
				}
				JSONObject downloadFileJson;
				if(downloadJson.isNull(zipFileName)){
					downloadFileJson = new JSONObject();
					
				}else{
					downloadFileJson = downloadJson.getJSONObject(zipFileName);
				}
				downloadFileJson.put("length", mFileSize);
				downloadJson.put(zipFileName, downloadFileJson);
				Log.d(getClass().toString(), "downloadJson = " + downloadJson.toString());
				FileHandler.write(downloadProFile, downloadJson.toString());
				
				// 檔案大小相同表示已下載完成，則不再下載
				if (mFileSize != outputFile.length()) {
					// The first pass opens the file without append, so a partial file of another
					// length is truncated and downloaded again from zero.
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(outputFile));

					int downloadedSize = 0;
					Boolean isFirstRequest = Boolean.TRUE;
					// Each pass reads the current stream to its end. If fewer than mFileSize bytes
					// arrived, the next pass appends from a new request that starts at
					// downloadedSize: with 2048 expected and 1500 received, it sends bytes=1500-.
					while (downloadedSize != mFileSize && !isCancelled()) {
						Log.d("DownloadHandler", "downloadedSize = " + downloadedSize);
						Log.d("DownloadHandler", "totalSize = " + mFileSize);
						if (!isFirstRequest) {
							httpClient = getHttpClient();
							get = new HttpGet(params[0]);
							get.addHeader("Range", "bytes=" + downloadedSize + "-");
							response = httpClient.execute(get);
							entity = response.getEntity();
							// The last pass closed fos, so the rest is appended to the bytes kept.
							fos = new BufferedOutputStream(new FileOutputStream(outputFile, true));
						}

						if (entity != null) {
							InputStream stream = entity.getContent();
							byte[] buf = new byte[1024];
							while (!isCancelled()) {
								int numBytesRead = stream.read(buf);
								if (numBytesRead > 0) {
									fos.write(buf, 0, numBytesRead);// write(buffer)會有空格
									downloadedSize += numBytesRead;
									// With 512 of 2048 bytes received, the progress is 512 * 100 /
									// 2048 = 25.
									publishProgress(downloadedSize * 100 / mFileSize);
								}
								if (numBytesRead <= 0)
									break;
							}
							fos.flush();
							fos.close();
							stream.close();
							// Every pass builds its own client, so its connection manager is shut
							// down once the stream is drained.
							httpClient.getConnectionManager().shutdown();
						}
						isFirstRequest = Boolean.FALSE;
					}
				}else{
					// A file already at full size skips the transfer and reports 99 rather than
					// 100.
					publishProgress(99);
				}
				
				if(mOnDownloadFinishedListener != null && !isCancelled())
					mOnDownloadFinishedListener.onDownloadFinished();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(mOnDownloadPreExecuteListener != null)
			mOnDownloadPreExecuteListener.onDownloadPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		
		if(mOnDownloadProgressUpdateListener != null)
			mOnDownloadProgressUpdateListener.onDownloadProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(mOnDownloadPostExecuteListener != null)
			mOnDownloadPostExecuteListener.onDownloadPostExecute(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		// Only a file whose length differs from mFileSize is deleted, so a finished download
		// survives a late cancel; the path is still null if the task was cancelled before
		// doInBackground set it.
		if(mDownloadFilePath != null){
			File outputFile = new File(mDownloadFilePath);
			if(outputFile.exists() && !outputFile.isDirectory() && outputFile.length() != mFileSize){
				outputFile.delete();
			}
		}
		
		if(mOnDownloadCancelledListener != null)
			mOnDownloadCancelledListener.onDownloadCancelled();
	}
	
	// 做simulate chrome瀏覽器的http header的工作
	private DefaultHttpClient getHttpClient(){
		// A new client is built for each request, and these browser-like values are stored in its
		// HttpParams under the given names.
		DefaultHttpClient httpClient = new DefaultHttpClient();
    	httpClient.getParams().setParameter("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    	httpClient.getParams().setParameter("Accept-Encoding",  "gzip,deflate,sdch");
    	httpClient.getParams().setParameter("Accept-Language",  "zh-TW,zh;q=0.8,en-US;q=0.6,en;q=0.4");
    	httpClient.getParams().setParameter("Cache-Control",  "no-cache");
    	httpClient.getParams().setParameter("Connection",  "keep-alive");
    	httpClient.getParams().setParameter("Host",  "raw.github.com");
    	httpClient.getParams().setParameter("Pragma",  "no-cache");
    	httpClient.getParams().setParameter("User-Agent",  "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.65 Safari/537.36");
    	return httpClient;
	}

	public void setOnDownloadPreExecuteListener(
			OnDownloadPreExecuteListener onDownloadPreExecuteListener) {
		mOnDownloadPreExecuteListener = onDownloadPreExecuteListener;
	}

	public void setOnDownloadProgressUpdateListener(
			OnDownloadProgressUpdateListener onDownloadProgressUpdateListener) {
		mOnDownloadProgressUpdateListener = onDownloadProgressUpdateListener;
	}

	public void setOnDownloadPostExecuteListener(
			OnDownloadPostExecuteListener onDownloadPostExecuteListener) {
		mOnDownloadPostExecuteListener = onDownloadPostExecuteListener;
	}

	public void setOnDownloadCancelledListener(
			OnDownloadCancelledListener onDownloadCancelledListener) {
		mOnDownloadCancelledListener = onDownloadCancelledListener;
	}
	
}
