/*
 * Base activity for screens built around a MenuDrawer. onCreate inflates the shared drawer
 * container and then places the subclass's content fragment in mdContent and its menu fragment in
 * mdMenu. Subclasses supply both fragments through the two abstract getters. Back presses close an
 * open or opening drawer instead of leaving the screen.
 */
package com.zenvonor.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvonor.ljpp.R;

import net.simonvt.menudrawer.MenuDrawer;

abstract public class BaseDrawerActivity extends SherlockFragmentActivity {
	protected MenuDrawer mDrawer;
	protected ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_activity_common_drawer_container);

		// The hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mDrawer = (MenuDrawer) findViewById(R.id.drawer);
		mDrawer.setDropShadow(R.drawable.drawer_shadow_right);

		mActionBar = getSupportActionBar();

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Both replaces share one commit, so the content and the menu are added together.
		fragmentManager
				.beginTransaction()
				.replace(R.id.mdContent,
						getContentFrament())
				.replace(R.id.mdMenu,
						getMenuFragment()).commit();
	}

	abstract protected SherlockFragment getContentFrament();

	abstract protected SherlockFragment getMenuFragment();

	@Override
	public void onBackPressed() {
		final int drawerState = mDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mDrawer.closeMenu();
			return;
		}

		super.onBackPressed();
	}
}
