/*
 * Builds a settings screen as a seven-row list: the first four rows each open a choice dialog and
 * store the chosen index in the "ljpp" preferences, and the last three confirm and then clear
 * data, either the pronunciation cache folder on external storage or the rows of a mistake table
 * in the "mistake" database. mDetailValues holds the text shown under the four choice rows.
 * onCreateView fills it from the stored indexes, and each choice handler writes both the
 * preference and the matching slot and then calls notifyDataSetChanged, so the adapter's getView
 * redraws the row. deletePronounceInBackground works with mHandler and mUpdateResults: a worker
 * thread deletes the folder and then posts the runnable that dismisses the progress dialog.
 */
package com.zenvonor.ljpp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.handler.SqliteDataHandler;

import java.io.File;

public class SettingFragment extends SherlockFragment {
	private View mRootView;
	SettingListAdapter mAdapter;
	/**
	 * Holds the text for rows 0 to 3, indexed like titles; getView reads it and each choice
	 * handler overwrites its own slot.
	 */
	private String[] mDetailValues;
	/**
	 * The Handler binds to the looper of the thread that constructs the fragment, so runnables
	 * posted to it from the worker thread run there.
	 */
	final Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog;
	/**
	 * The deletion thread posts this through mHandler so that the dialog is dismissed off the
	 * worker thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
		// The index stored under "kana type" is a position in this array, so its order must not
		// change.
		final String[] kanaTypes = { getString(R.string.both_hiragana_and_katakana), getString(R.string.hiragana_only), getString(R.string.katakana_only) };
		// Row order: positions 0 to 3 are choice rows with detail text, and 4 to 6 are action rows
		// with none.
		final String[] titles = { getString(R.string.kana_test_type), getString(R.string.kana_test_quantity), getString(R.string.random_vocab_quantity), getString(R.string.jlpt_page_list), getString(R.string.clean_cache_pronounce), getString(R.string.clean_mistake_kana_record), getString(R.string.clean_mistake_vocab_record),  };
		final SherlockFragmentActivity sherlockActivity = getSherlockActivity();
		final SharedPreferences settings = sherlockActivity.getSharedPreferences("ljpp", Activity.MODE_PRIVATE);
		// Each preference holds an index into its array, with a default of 0 for "kana type" and 1
		// for the others; for example, a stored "page size" of 2 shows JLPT_PAGE_SIZE_STRS[2]. A
		// stored index past the end of its array throws here.
		mDetailValues = new String[] { kanaTypes[settings.getInt("kana type", 0)], AppConstants.KANA_QTY_STRS[settings.getInt("kana quantity", 1)], AppConstants.RANDMON_VOCAB_QTY_STRS[settings.getInt("random vocab quantity", 1)], AppConstants.JLPT_PAGE_SIZE_STRS[settings.getInt("page size", 1)] };
		final ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
		mAdapter = new SettingListAdapter(getSherlockActivity(), titles);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// position is the clicked row, in the same order as titles.
				switch (position) {
				case 0: {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setTitle(R.string.kana_test_type);
					// which is the index of the tapped item, and it is stored as an int so that
					// onCreateView can map it back to the same text.
					builder.setItems(kanaTypes, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Activity.MODE_PRIVATE);
							final SharedPreferences.Editor editor = settings.edit();
							editor.putInt("kana type", which);
							// The cached text is set before notifyDataSetChanged so the redrawn
							// row shows the new choice; commit writes the preference
							// synchronously.
							mDetailValues[0] = kanaTypes[which];
							editor.commit();
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).show();
					break;
				}
				// This case follows the same pattern as case 0, but it uses the "kana quantity"
				// key and the KANA_QTY_STRS array.
				case 1: {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setTitle(R.string.kana_test_quantity);
					builder.setItems(AppConstants.KANA_QTY_STRS, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Activity.MODE_PRIVATE);
							final SharedPreferences.Editor editor = settings.edit();
							editor.putInt("kana quantity", which);
							mDetailValues[1] = AppConstants.KANA_QTY_STRS[which];
							editor.commit();
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).show();
					break;
				}
				case 2: {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setTitle(R.string.random_vocab_quantity);
					builder.setItems(AppConstants.RANDMON_VOCAB_QTY_STRS, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Activity.MODE_PRIVATE);
							final SharedPreferences.Editor editor = settings.edit();
							editor.putInt("random vocab quantity", which);
							mDetailValues[2] = AppConstants.RANDMON_VOCAB_QTY_STRS[which];
							editor.commit();
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).show();
					break;
				}
				// The "page size" choice is stored here; VocabDownloadListFragment reads the same
				// "ljpp" preferences file.
				case 3: {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setTitle(R.string.jlpt_page_list);
					builder.setItems(AppConstants.JLPT_PAGE_SIZE_STRS, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Activity.MODE_PRIVATE);
							final SharedPreferences.Editor editor = settings.edit();
							editor.putInt("page size", which);
							mDetailValues[3] = AppConstants.JLPT_PAGE_SIZE_STRS[which];
							editor.commit();
							mAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).show();
					break;
				}
				case 4: {
					// Nothing is deleted until the user presses yes.
					final Dialog alertDialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.alert).setMessage(R.string.clean_pronounce_dialog).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final File root = Environment.getExternalStorageDirectory();
							final String appFolderPath = root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE;
							final File cacheFolder = new File(appFolderPath);
							// Passing false deletes everything inside the cache folder but keeps
							// the folder itself, and the work runs on the main thread inside the
							// click handler.
							deleteRecursive(cacheFolder, false);
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).create();
					alertDialog.show();
					break;
				}
				case 5: {
					final Dialog alertDialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.alert).setMessage(R.string.clean_mistake_kana_dialog).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							// A handler is opened on the "mistake" database only for this action
							// and closed after the two deletes.
							final SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
							sqliteDataHandler.openDataBase();
							// Clearing the table's sqlite_sequence row restarts its AUTOINCREMENT
							// ids. Each statement has its own call, as one call runs only the first.
							sqliteDataHandler.executeSQL("DELETE FROM mistake_kana;");
							sqliteDataHandler.executeSQL("DELETE FROM sqlite_sequence WHERE name='mistake_kana'");
							sqliteDataHandler.close();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).create();
					alertDialog.show();
					break;
				}
				case 6: {
					final Dialog alertDialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.alert).setMessage(R.string.clean_mistake_vocab_dialog).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							final SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
							sqliteDataHandler.openDataBase();
							// This mirrors the kana case for the mistake_vocab table and its
							// AUTOINCREMENT counter.
							sqliteDataHandler.executeSQL("DELETE FROM mistake_vocab;");
							sqliteDataHandler.executeSQL("DELETE FROM sqlite_sequence WHERE name='mistake_vocab'");
							sqliteDataHandler.close();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).create();
					alertDialog.show();
					break;
				}
				}
			}
		});

		return mRootView;
	}

	/**
	 * Supplies a title for each row plus the detail text, which it reads from the outer
	 * mDetailValues.
	 */
	private class SettingListAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mTitles;

		public SettingListAdapter(Context c, final String[] titles) {
			super();
			mContext = c;
			mTitles = titles;
		}

		/**
		 * The row count follows the length of titles, so there are seven rows.
		 */
		public int getCount() {
			return mTitles.length;
		}

		/**
		 * The click listener works from position alone, so neither items nor ids are needed.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A recycled convertView is reused, and a new row is inflated only when none is given.
			if (convertView == null) {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.customize_simple_nav_item_view, null);
			}
			final TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
			titleTextView.setText(mTitles[position]);
			final TextView detailTextView =  (TextView) rowView.findViewById(R.id.detail_text_view);
			// Only rows 0 to 3 have entries in the four-slot mDetailValues; other rows get empty
			// text so a recycled view does not keep an old value.
			if (position < 4) {
				detailTextView.setText(mDetailValues[position]);
			} else {
				detailTextView.setText("");
			}
			return rowView;
		}
	}
	
	/**
	 * Deletes depth-first, so children are removed with including true before their parent,
	 * because a directory must be empty to be deleted. For example, with a/b/c.mp3 and including
	 * false, c.mp3 and b are removed and a stays. If the path is missing, isDirectory is false and
	 * nothing is removed.
	 */
	private void deleteRecursive(File fileOrDirectory, Boolean including) {
		if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles()) deleteRecursive(child, true);
		if (including) fileOrDirectory.delete();
	}
	
	/**
	 * Creates a progress dialog, removes the whole cache folder (including the folder itself) on a
	 * new thread, and then posts mUpdateResults to dismiss the dialog.
	 */
	protected void deletePronounceInBackground() {
		mProgressDialog = new ProgressDialog(getSherlockActivity());
		mProgressDialog.setMessage(getSherlockActivity().getString(R.string.loading));
		Thread t = new Thread() {
			@Override
			public void run() {
				final File root = Environment.getExternalStorageDirectory();
				final String appFolderPath = root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE;
				final File cacheFolder = new File(appFolderPath);
				deleteRecursive(cacheFolder, true);
				// The dismissal is posted rather than called directly so that it runs on
				// mHandler's thread and not on the worker.
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * Reached only through mUpdateResults once the deletion thread finishes.
	 */
	private void updateResultsInUi() {
		mProgressDialog.dismiss();
	}

}
