/*
 * Background thread that recursively deletes the pronunciation folder under external storage, then
 * posts the activity's mUpdateResults to its handler so the progress dialog is dismissed on the UI
 * thread.
 */
package com.zenvonor.ljpp.controller;

import android.os.Environment;

import com.zenvonor.ljpp.constant.AppConstants;

import java.io.File;

class DeletePronounceThread extends Thread {
	final HomeFragmentActivity activity;

	DeletePronounceThread(HomeFragmentActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		File sdPath = Environment.getExternalStorageDirectory();

		String appFolderPath = sdPath.getAbsolutePath() + AppConstants.PATH_PRONOUNCE;
		File file = new File(appFolderPath);

		activity.deleteFile(file, true);

		activity.mHandler.post(activity.mUpdateResults);
	}
}
