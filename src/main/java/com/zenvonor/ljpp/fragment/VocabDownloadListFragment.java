/*
 * Lists six downloadable pronunciation sets, the category set and JLPT N5 to N1, and shows for
 * each whether its zip on external storage matches the download profile. Each row also has a
 * button that downloads the zip through DownloadHandler and unpacks it with CompressHandler into
 * the same folder. getView recomputes a row's status from the profile JSON and the file on disk
 * every time it runs, so calling notifyDataSetChanged after unpacking refreshes the status. The
 * shared mProgressDialog is replaced on each button press and driven by the handler's callbacks,
 * and dismissing it cancels a download that has not finished.
 */
package com.zenvonor.ljpp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.handler.CompressHandler;
import com.zenvonor.ljpp.handler.DownloadHandler;
import com.zenvonor.ljpp.handler.FileHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VocabDownloadListFragment extends SherlockFragment {
	public interface OnItemSelectedListener {
		public void onItemSelected(final int position);
	}

	private View mRootView;
	private SimpleNavAdpter mAdapter;
	private ProgressDialog mProgressDialog;

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_vocab_test_list, container, false);
		// The row position selects the download file name in the switch inside getView, so this
		// order must match the switch.
		final String[] vocabularyCategory = { getString(R.string.title_activity_category), "JLPT N5", "JLPT N4", "JLPT N3", "JLPT N2", "JLPT N1" };
		final ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
		mAdapter = new SimpleNavAdpter(getSherlockActivity(), vocabularyCategory);
		listView.setAdapter(mAdapter);
		return mRootView;
	}

	/**
	 * Builds each row's title, install status, last download date and download button.
	 */
	public class SimpleNavAdpter extends BaseAdapter {
		private Context mContext;
		private String[] mItems;

		public SimpleNavAdpter(final Context c, final String[] items) {
			super();
			mContext = c;
			mItems = items;
		}

		public int getCount() {
			return mItems.length;
		}

		public Object getItem(final int position) {
			return null;
		}

		public long getItemId(final int position) {
			return 0;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			// A fresh view is inflated on every call, so each row gets its own listener and status
			// with nothing carried over from another row.
			final View item = inflater.inflate(R.layout.customize_download_list_item, null);
			final TextView title = (TextView) item.findViewById(R.id.title);
			final TextView downloadDateTV = (TextView) item.findViewById(R.id.download_date);
			final TextView checkUpdateTV = (TextView) item.findViewById(R.id.check_update);
			final ImageButton downloadBtn = (ImageButton) item.findViewById(R.id.download_btn);
			title.setText(mItems[position]);
			final File root = Environment.getExternalStorageDirectory();
			String downloadFileName = null;
			// Maps the position to the base file name, and ".zip" is appended below.
			switch (position) {
				case 0: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_CATEGORY;
					break;
				}
				case 1: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_JLPT_N5;
					break;
				}
				case 2: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_JLPT_N4;
					break;
				}
				case 3: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_JLPT_N3;
					break;
				}
				case 4: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_JLPT_N2;
					break;
				}
				case 5: {
					downloadFileName = AppConstants.DOWNLOAD_FILE_JLPT_N1;
					break;
				}
			}
			final String zipFileName = downloadFileName + ".zip";
			if (zipFileName != null && !zipFileName.isEmpty()) {
				try {
					Boolean isDownloadCorrectly = true;
					// The local zip lives at the external storage root plus PATH_PRONOUNCE plus
					// the zip name, which is the same path rebuilt in onDownloadFinished.
					final String zipFilePath = root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE + zipFileName;
					final File zipFile = new File(zipFilePath);
					// The profile is reread for every row; if it is null or empty, an empty object
					// is used and every row shows as uninstalled.
					final String profileData = FileHandler.getStringFromFile(FileHandler.getDownloadProfile());
					JSONObject downloadJson;
					if (profileData != null && !profileData.isEmpty()) {
						downloadJson = new JSONObject(profileData);
					} else {
						downloadJson = new JSONObject();
					}
					// A set counts as installed only when the profile has a non-null entry for
					// this zip name, the file exists, and the file's size equals the entry's
					// "length". For example, a recorded 5000 with a file of 4800 bytes shows the
					// red uninstalled text.
					if (downloadJson.isNull(zipFileName)) {
						isDownloadCorrectly = false;
					} else {
						final JSONObject downloadFileJson = downloadJson.getJSONObject(zipFileName);
						if (!zipFile.exists() || zipFile.length() != downloadFileJson.getLong("length")) isDownloadCorrectly = false;
					}
					if (isDownloadCorrectly) {
						final Date lastModifiedDate = new Date(zipFile.lastModified());
						// The file's last-modified time is formatted in the default locale and
						// time zone.
						final String formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastModifiedDate);
						downloadDateTV.setText(String.format(getString(R.string.download_date), formatDate));
						downloadDateTV.setVisibility(View.VISIBLE);
						checkUpdateTV.setText(getString(R.string.update_to_date));
						checkUpdateTV.setTextColor(getResources().getColor(R.color.green_2));
					} else {
						downloadDateTV.setVisibility(View.GONE);
						checkUpdateTV.setText(getString(R.string.uninstalled));
						checkUpdateTV.setTextColor(getResources().getColor(R.color.red_1));
					}
					// The listener captures zipFileName, so the button always downloads this row's
					// file.
					downloadBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							final ConnectivityManager connMgr = (ConnectivityManager) getSherlockActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
							final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
							// Checks for an active connection first and then for mounted external
							// storage; if either fails, an alert with only an OK button is shown
							// and nothing else happens.
							if (networkInfo != null && networkInfo.isConnected()) {
								final Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
								if (isSDPresent) {
									// A horizontal bar from 0 to 100 is set up, and progress[0]
									// from the handler is fed into it.
									mProgressDialog = new ProgressDialog(getSherlockActivity());
									mProgressDialog.setMessage("Downloading....");
									mProgressDialog.setIndeterminate(false);
									mProgressDialog.setMax(100);
									mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

									final DownloadHandler downloadHandler = new DownloadHandler();
									downloadHandler.setOnDownloadPreExecuteListener(new DownloadHandler.OnDownloadPreExecuteListener() {
										public void onDownloadPreExecute() {
											// Every UI change from a handler callback goes through
											// runOnUiThread, so views are touched on the main
											// thread whichever thread delivers the callback.
											getSherlockActivity().runOnUiThread(new Runnable() {
												public void run() {
													mProgressDialog.show();
												}
											});
										}
									});
									downloadHandler.setOnDownloadProgressUpdateListener(new DownloadHandler.OnDownloadProgressUpdateListener() {
										public void onDownloadProgressUpdate(final Integer... progress) {
											// Only the first progress value is used, taken as the
											// bar position from 0 to 100.
											final int progressInt = progress[0];
											getSherlockActivity().runOnUiThread(new Runnable() {
												public void run() {
													mProgressDialog.setProgress(progressInt);
												}
											});
										}
									});
									downloadHandler.setOnDownloadFinishedListener(new DownloadHandler.OnDownloadFinishedListener() {
										public void onDownloadFinished() {
											getSherlockActivity().runOnUiThread(new Runnable() {
												public void run() {
													mProgressDialog.setMessage("Uncompressing the voice file.");
												}
											});
											final File root = Environment.getExternalStorageDirectory();
											final String zipFilePath = root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE + zipFileName;
											final File zipFile = new File(zipFilePath);
											// Unpacking happens only when the zip exists and is
											// non-empty; the list is then refreshed so this row
											// rereads its status.
											if (zipFile.exists() && zipFile.length() > 0) {
												// Uncompression runs in the callback itself and not
												// inside a runOnUiThread runnable.
												CompressHandler.uncompress(zipFile, root.getAbsolutePath() + AppConstants.PATH_PRONOUNCE);
												getSherlockActivity().runOnUiThread(new Runnable() {
													public void run() {
														mAdapter.notifyDataSetChanged();
													}
												});
											} else {
												getSherlockActivity().runOnUiThread(new Runnable() {
													public void run() {
														mProgressDialog.setMessage("Uncompress error, Please try again.");
													}
												});
											}
										}
									});
									downloadHandler.setOnDownloadPostExecuteListener(new DownloadHandler.OnDownloadPostExecuteListener() {
										public void onDownloadPostExecute(final String result) {
											// Dismissing here after the task completes also
											// triggers the dismiss listener below.
											getSherlockActivity().runOnUiThread(new Runnable() {
												public void run() {
													mProgressDialog.dismiss();
												}
											});
										}
									});
									mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										public void onDismiss(final DialogInterface dialogInterface) {
											// If the dialog is closed before the task reaches
											// FINISHED, for example with the back key, the
											// download is cancelled with interruption.
											if (!downloadHandler.getStatus().equals(AsyncTask.Status.FINISHED)) downloadHandler.cancel(true);
										}
									});
									// Download the Zip File
									// The server address is a setting, so that a run can point it at another server.
									final String downloadUrl = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE).getString("download url", "https://files.example/ljp/master/");
									// The first argument is the full address, the base setting
									// followed by the zip name; the default base ends in "/" so
									// the name is appended directly. The second argument is the
									// bare zip name.
									downloadHandler.execute(downloadUrl + zipFileName, zipFileName);
								} else {
									final Dialog alertDialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.alert).setMessage(R.string.sd_card_need_dialog).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int whichButton) {
										}
									}).create();
									alertDialog.show();
								}
							} else {
								final Dialog alertDialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.alert).setMessage(R.string.network_connect_dialog).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int whichButton) {
									}
								}).create();
								alertDialog.show();
							}
						}
					});
				} catch (final Exception e) {
					// Any failure while reading the profile or parsing its JSON is only printed,
					// and the row is still returned with whatever had been set up to that point.
					e.printStackTrace();
				}
			}
			return item;
		}
	}

}
