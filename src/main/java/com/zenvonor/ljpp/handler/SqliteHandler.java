package com.zenvonor.ljpp.handler;

import android.content.Context;
import android.database.SQLException;

import com.zenvonor.ljpp.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		if (!file.exists()) {
			copyDataBase(file);
		}
		super.openDataBase();
	}

	private void copyDataBase(File file) {
		try {
			file.getParentFile().mkdirs();
			InputStream in = mContext.getAssets().open("databases/" + mDatabaseName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
