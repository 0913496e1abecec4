/*
 * Wraps SqliteDataHandler so that opening a database first makes sure the file exists at the path
 * it is opened from, copying the packaged asset there when it is absent. An existing file is never
 * overwritten.
 */
package com.zenvonor.ljpp.handler;

import android.content.Context;
import android.database.SQLException;

import com.zenvonor.ljpp.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A content database that ships in the assets under databases/. The first open copies it into the
 * app's database folder; the shipped files carry SqliteDataHandler's version, so they are kept.
 */
public class SqliteHandler extends SqliteDataHandler {

	private Context mContext;
	private String mDatabaseName;

	public SqliteHandler(Context context, String databaseName) {
		super(context, databaseName);
		mContext = context;
		mDatabaseName = databaseName;
	}

	@Override
	public void openDataBase() throws SQLException {
		File file = new File(AppConstants.DATABASE_PATH + mDatabaseName);
		// A file that is already present is opened as it is, so only the first open copies.
		if (!file.exists()) {
			copyDataBase(file);
		}
		super.openDataBase();
	}

	private void copyDataBase(File file) {
		try {
			file.getParentFile().mkdirs();
			// A failed copy is only logged, and openDataBase still goes on to the superclass's
			// open.
			FileHandler.copy(mContext.getAssets().open("databases/" + mDatabaseName), new FileOutputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
