/*
 * Opens the voice pack screen: the shared container, titled for downloading voices, holds a new
 * VocabDownloadListFragment built on each creation.
 */
package com.zenvonor.ljpp.controller;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.base.BaseContainerActivity;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.VocabDownloadListFragment;

/**
 * Lists the voice packs with their installed state.
 */
public class VocabDownloadVoicesFragmentActivity extends BaseContainerActivity {

	@Override
	protected int getTitleId() {
		return R.string.title_activity_download_voices;
	}

	@Override
	protected SherlockFragment getContentFragment() {
		return new VocabDownloadListFragment();
	}
}
