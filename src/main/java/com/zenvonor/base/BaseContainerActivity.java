/*
 * Gives each screen built on it the same frame: the common container layout, an action bar with Up
 * enabled and the subclass's title, and the subclass's fragment in the content frame. Subclasses
 * only answer getTitleId and getContentFragment, and onCreate calls both while the activity is
 * being created, so neither may depend on state set up later.
 */
package com.zenvonor.base;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.ljpp.R;

/**
 * Hosts the one fragment that a subclass supplies under its title; Up finishes.
 */
abstract public class BaseContainerActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_common_container);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getTitleId());

		// This runs on every creation, including a restore, and replace swaps out any fragment the
		// manager put back into content_frame.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, getContentFragment()).commit();
	}

	abstract protected int getTitleId();

	abstract protected SherlockFragment getContentFragment();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
