/*
 * Wraps one SQLite file under AppConstants.DATABASE_PATH, named at construction, for reads and
 * writes. openDataBase must be called first. It runs createDataBase, which discards a file whose
 * stored version differs from DATABASE_VERSION and lets the helper create a fresh one. It then
 * opens the file read-write into mDatabase and creates the tables for the "mistake" and "favorite"
 * databases. get, insert, update and executeSQL all act on that shared handle, and close releases
 * it along with the helper's own.
 */
package com.zenvonor.ljpp.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvonor.ljpp.constant.AppConstants;

/**
 * Simple facade on a SQLite database. This can be used as a 
 * helper class to manage DB creation and version management. 
 * 
 * It also handles access to a db instance.
 *
 */
public class SqliteDataHandler extends SQLiteOpenHelper {

	/**
	 * Compared with the version stored in an existing file; a mismatch makes checkDataBase delete
	 * that file.
	 */
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * Read-write handle set by openDataBase and null until then, so get, insert, update and
	 * executeSQL depend on openDataBase having run.
	 */
	private SQLiteDatabase mDatabase;
	private Context mContext;
	private String mDatabaseName;
	
	public SqliteDataHandler(Context context, String databaseName) {
		super(context, AppConstants.DATABASE_PATH+databaseName, null, DATABASE_VERSION);
		mContext = context;
		mDatabaseName = databaseName;
	}
	
	/**
	 * When no usable file exists, getReadableDatabase makes the helper create one at its path with
	 * DATABASE_VERSION stored; onCreate adds no tables.
	 */
	public void createDataBase() {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			this.getReadableDatabase();
		}
	}
	
	/**
	 * Returns true only when the file opens read-only and its version equals DATABASE_VERSION; a
	 * failed open is printed and counts as a missing file. On a mismatch, such as a stored version
	 * 2 against 3, the file is deleted and false is returned, so createDataBase recreates it.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = AppConstants.DATABASE_PATH + mDatabaseName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	    } catch (SQLiteException e) {
	        	e.printStackTrace();
	    }
		
		if (checkDB != null) {
			int version = checkDB.getVersion();
	    	if(version != DATABASE_VERSION) {
	    		closeDatabase(checkDB);
	    		mContext.deleteDatabase(mDatabaseName);
	    		checkDB = null;
	    	} 
	    	else {
	    		closeDatabase(checkDB);
	    	}
		}
	
		return checkDB != null;
	}
	
	private void closeDatabase (SQLiteDatabase db) {
		db.close();
	}

	public void openDataBase() throws SQLException {
		createDataBase(); 
		String myPath = AppConstants.DATABASE_PATH + mDatabaseName;
		// Tables are created after the open with "if not exists", so calling this again on an
		// existing file keeps its rows.
		mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);	
		if ("mistake".equals(mDatabaseName)) {
			mDatabase.execSQL("create table if not exists mistake_vocab (" + 
																	"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
																	"table_type TEXT," +
																	"vocab_id INTEGER," +
																	"kanji TEXT UNIQUE," +
																	"hiragana TEXT," + 
																	"meaning TEXT" +
																");");
			mDatabase.execSQL("create table if not exists mistake_kana ("+
																	"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
																	"test_type INTEGER," +
																	"distinguish TEXT UNIQUE," +
																	"katakana TEXT," +
																	"hiragana TEXT," +
																	"pronounce TEXT" +
																");");
		} else if ("favorite".equals(mDatabaseName)) {
			mDatabase.execSQL("create table if not exists favorite_vocab (" + 
																	"_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
																	"type TEXT," +
																	"vocab_id INTEGER," +
																	"kanji TEXT UNIQUE," +
																	"hiragana TEXT," + 
																	"meaning TEXT" +
																");");
		}
	}
	
	@Override
	public synchronized void close() {
		if (mDatabase != null) {
			closeDatabase(mDatabase);
		}
	    super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Runs a DISTINCT query and moves the cursor to its first row, so callers can read the first
	 * row right away; the cursor is returned open to the caller.
	 */
	public Cursor get(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws SQLException {
		Cursor c = mDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public long insert(String table, ContentValues values) {
		return mDatabase.insert(table, null, values);
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDatabase.update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * Failures are printed and swallowed, so the caller gets no sign that the statement did not
	 * run.
	 */
	public void executeSQL(String SQL) {
		try {
			mDatabase.execSQL(SQL);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
