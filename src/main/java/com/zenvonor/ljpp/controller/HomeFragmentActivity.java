/*
 * Main screen: a MenuDrawer holds a title list fragment, and the content area holds a list
 * fragment showing the chosen title's items. The chosen index is saved in the "ljpp" preferences
 * as homeTitleIndex and restored on start. On first run the drawer opens and index 0 is shown. The
 * action bar shows the activity title while the drawer is open or opening, and the chosen entry's
 * title otherwise. If a separate older package is installed, a dialog offers to remove it.
 * Accepting deletes the pronunciation folder on a background thread behind a progress dialog and
 * opens the system uninstall screen.
 */
package com.zenvonor.ljpp.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.HomeListItemFragment;
import com.zenvonor.ljpp.fragment.HomeTitleListFragment;

import net.simonvt.menudrawer.MenuDrawer;

import java.io.File;

public class HomeFragmentActivity extends SherlockFragmentActivity {

	private HomeTitleListFragment mHomeTitleListFragment;
	private HomeListItemFragment mHomeListItemFragment;

	private MenuDrawer mDrawer;
	private ActionBar mActionBar;
	/**
	 * Title of the selected entry, taken from mTitles.
	 */
	private CharSequence mTitle;
	private String[] mTitles;
	/**
	 * Set by deletePronounceInBackground before the thread starts, so mUpdateResults can dismiss
	 * it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * DeletePronounceThread posts mUpdateResults here once the pronunciation folder is gone.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			mProgressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_activity_home);

		// hardware volume keys adjust the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mActionBar = getSupportActionBar();
		mDrawer = (MenuDrawer) findViewById(R.id.drawer);

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mDrawer.setSlideDrawable(R.drawable.ic_drawer);
		mDrawer.setupUpIndicator(this);
		mDrawer.setDrawerIndicatorEnabled(true);
		mDrawer.setDropShadow(R.drawable.drawer_shadow_left);

		mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				// Closed, closing and dragging states all show the selected entry's title.
				if (newState != MenuDrawer.STATE_OPEN && newState != MenuDrawer.STATE_OPENING) {
					mActionBar.setTitle(mTitle);
				} else {
					mActionBar.setTitle(getTitle());
				}

			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {
			}
		});

		SharedPreferences preferences = getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		int index = preferences.getInt("homeTitleIndex", -1);

		// if there is no homeTitleIndex, draw menu
		if (index < 0) {
			mDrawer.openMenu();
			index = 0;
		}

		if (mHomeTitleListFragment == null) {
			mHomeTitleListFragment = new HomeTitleListFragment();

			Bundle args = new Bundle();

			args.putInt("home_fragment_index", index);

			mHomeTitleListFragment.setArguments(args);

			mHomeTitleListFragment.setOnItemSelectedListener(new HomeTitleListFragment.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					selectItem(index);
				}
			});

			FragmentManager fragmentManager = getSupportFragmentManager();
			// The title list goes into the drawer's menu container, and selectItem puts the item
			// fragment into mdContent.
			fragmentManager.beginTransaction().replace(R.id.mdMenu, mHomeTitleListFragment).commit();

		}

		// mTitles must be loaded before selectItem indexes it, and the saved index must lie within
		// the array.
		mTitles = getResources().getStringArray(R.array.home_title_array);

		selectItem(index);

		// The old version of the app is asked to be removed while it is still installed.
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so the
			// dialog is shown only when it exists.
			getPackageManager().getPackageInfo("com.zenvonor.jlp.view", 0);
			new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.uninstall_old_version_dialog)
					.setPositiveButton(R.string.yes, new UninstallClickListener(this))
					.setNegativeButton(R.string.no, new DismissClickListener(this)).create().show();
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
	}

	/**
	 * Deletes what the folder holds, and the folder itself when including is true.
	 */
	void deleteFile(File file, boolean including) {
		if (file.isDirectory()) {
			// Children are always deleted along with their contents, depth first, so each
			// directory is already empty when delete is called on it. For example, a/b.wav is
			// removed before a.
			for (File child : file.listFiles()) {
				deleteFile(child, true);
			}
		}
		if (including) {
			file.delete();
		}
	}

	void deletePronounceInBackground() {
		// The dialog is shown before the thread starts, so it exists when the posted runnable
		// dismisses it.
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		new DeletePronounceThread(this).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			int drawerState = mDrawer.getDrawerState();
			// The home button toggles the drawer; an opening drawer counts as open.
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mDrawer.closeMenu();
			} else {
				mDrawer.openMenu();
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Swaps fragments in the main content view
	 */
	private void selectItem(int position) {
		// The first call creates the fragment and passes the position in its arguments; later
		// calls update the existing fragment.
		if (mHomeListItemFragment == null) {
			mHomeListItemFragment = new HomeListItemFragment();

			Bundle args = new Bundle();

			args.putInt("home_fragment_index", position);

			mHomeListItemFragment.setArguments(args);

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.mdContent, mHomeListItemFragment).commit();
		} else {
			mHomeListItemFragment.updateFragmentWithPosition(position);
		}

		// Update the title and remember the selected item
		mTitle = mTitles[position];
		// A closed drawer sends no state change, so its title is shown here.
		if (mDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED) {
			mActionBar.setTitle(mTitle);
		}

		SharedPreferences preferences = getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("homeTitleIndex", position);
		// commit writes synchronously, so the index is stored before this method returns.
		editor.commit();

	}

	@Override
	public void onBackPressed() {
		final int drawerState = mDrawer.getDrawerState();
		// Back closes an open or opening drawer before it leaves the activity.
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			mDrawer.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

}
