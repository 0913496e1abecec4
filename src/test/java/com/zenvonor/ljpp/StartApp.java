/*
 * Launches the app's launcher activity under Robolectric and prints its action bar title and the
 * rows of each list to standard output.
 */
package com.zenvonor.ljpp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host here: the launcher activity that the manifest names, printing the
 * action bar title and the rows of each list on the screen. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The component comes from the package manager's launch intent, so the activity built is
		// whatever the manifest marks as launcher, and it gets that intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs pending main-looper work so lists are filled before printing.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + launch.getComponent().getShortClassName() + " ==");
		// The cast holds only for a SherlockFragmentActivity launcher.
		System.out.println("Title: " + ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first; each ListView prints its resource entry name and one line
	 * per attached child row, and is not walked further, so rows off screen are not printed.
	 */
	static void print(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println("List " + view.getResources().getResourceEntryName(view.getId()) + ":");
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("  - " + texts(list.getChildAt(i)).trim());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Joins the text of every TextView under the view, each followed by two spaces; other leaf
	 * views add nothing.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "  ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
