/*
 * Opens the about screen: the shared container with the about title, holding an ExplainFragment
 * whose arguments name the text to show.
 */
package com.zenvonor.ljpp.controller;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.base.BaseContainerActivity;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.ExplainFragment;

/**
 * Shows the app description.
 */
public class AboutFragmentActivity extends BaseContainerActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_activity_about;
	}

	@Override
	protected SherlockFragment getContentFragment() {
		ExplainFragment explainFragment = new ExplainFragment();
		// The fragment reads ARG_EXPLAIN_CONTENT from these arguments, so they are set before the
		// fragment is handed to the container.
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.ARG_EXPLAIN_CONTENT, AppConstants.EXPLAIN_APP_DESCRIPTION);
		explainFragment.setArguments(bundle);
		return explainFragment;
	}
}
