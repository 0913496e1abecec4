package com.zenvonor.ljpp.controller;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.ExplainFragment;

/**
 * Shows the app description.
 */
public class AboutFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_common_container);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.title_activity_about);

		ExplainFragment explainFragment = new ExplainFragment();
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.ARG_EXPLAIN_CONTENT, AppConstants.EXPLAIN_APP_DESCRIPTION);
		explainFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, explainFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
