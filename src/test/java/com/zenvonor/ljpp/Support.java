/*
 * Static helpers for the Robolectric tests. They share one piece of state, the played list, which
 * reset() empties and then refills through the media-info provider it installs. reset() must
 * therefore run before each test, or played and asset() will not agree. The view, menu and dialog
 * helpers act as a user would and then idle the main looper, so work the app posts in reply has
 * run before the test checks the result.
 */
package com.zenvonor.ljpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.handler.SqliteDataHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: a clean start, a record of what the media player was given, and the taps
 * a user makes.
 */
class Support {
	/** Every data source a MediaPlayer was given since reset(). */
	static final List<DataSource> played = new ArrayList<DataSource>();

	/** Clears the databases, mounts external storage and lets the media player accept anything. */
	static void reset() {
		File[] files = new File(AppConstants.DATABASE_PATH).listFiles();
		// listFiles gives null when the database folder does not exist, so the loop falls back to
		// an empty array.
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		played.clear();
		// An asset is known by its offset in the package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Records every data source set on a MediaPlayer and reports it as 100 ms long with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/**
	 * Builds the same asset@offset key as the transform installed by reset(), so the result can be
	 * compared with entries of played. The descriptor is opened only to read its start offset.
	 */
	static DataSource asset(String name) throws Exception {
		AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name);
		afd.close();
		return DataSource.toDataSource("asset@" + afd.getStartOffset());
	}

	static void idle() {
		// Runs only the tasks already due without moving the clock; delayed work stays queued
		// until settle().
		ShadowLooper.idleMainLooper();
	}

	/** Lets animations such as the drawer's run to their end. */
	static void settle() {
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Turns the device from portrait to landscape or back. */
	static void rotate(ActivityController<?> controller) {
		// Reads the current orientation and asks for the other, so landscape gives +port; the +
		// adds to the existing qualifiers instead of replacing them.
		boolean land = controller.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
		controller.configurationChange();
		idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void clickRow(ListView list, int position) {
		// The clicked view is a fresh one from the adapter, and the id passed is the position, not
		// the adapter's item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The row's view as the adapter makes it. */
	static View row(ListView list, int position) {
		// Made anew with no view to reuse, so it shows the data as it is at the call; tests fetch
		// a row again after each change.
		return list.getAdapter().getView(position, null, list);
	}

	/** The rows of a table in one of the app's own databases that match the selection. */
	static int count(Context context, String database, String table, String selection) {
		SqliteDataHandler handler = new SqliteDataHandler(context, database);
		handler.openDataBase();
		int count = handler.get(table, null, selection, null, null, null, null, null).getCount();
		handler.close();
		return count;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The options menu as the activity builds it. */
	static Menu optionsMenu(Activity activity) {
		// A new menu on every call, so it shows the menu as the activity would build it now.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** Chooses an options menu item, the real one when the menu was built. */
	static void menu(Activity activity, int id) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// When no menu was built, a bare item carrying only the id is passed, which serves
		// handlers that branch on getItemId alone.
		MenuItem item = menu != null && menu.findItem(id) != null ? menu.findItem(id) : new RoboMenuItem(id);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}
}
