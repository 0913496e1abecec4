/*
 * Opens the settings screen by giving the shared container its settings title and a new
 * SettingFragment on each creation.
 */
package com.zenvonor.ljpp.controller;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.base.BaseContainerActivity;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.SettingFragment;

/**
 * Shows the settings.
 */
public class SettingFragmentActivity extends BaseContainerActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_activity_setting;
	}

	@Override
	protected SherlockFragment getContentFragment() {
		return new SettingFragment();
	}
}
