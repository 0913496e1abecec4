/*
 * Runs the daily test in the common container and, once the test reports its finish, replaces it
 * with a result screen built from the wrong ids and the shown words. Neither screen is put on the
 * back stack, so back or up leaves the activity.
 */
package com.zenvonor.ljpp.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.DailyTestFragment;
import com.zenvonor.ljpp.fragment.DailyTestResultFragment;

import java.util.ArrayList;

/**
 * 每日测试
 */
public class DailyTestFragmentActivity extends SherlockFragmentActivity {
	private DailyTestFragment mDailyTestFragment;
	private DailyTestResultFragment mDailyTestResultFragment;

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_common_container);
		// 控制系统声音调节按键调节音乐播放音量
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.title_activity_daily_expression_test);

		// The field is always null in a new instance, so every creation builds a fresh test and
		// replaces whatever the frame holds.
		if (mDailyTestFragment == null) {
			mDailyTestFragment = new DailyTestFragment();
			// 测试结束监听
			BaseTestFragment.OnTestFinishedListener onTestFinishedListener = new BaseTestFragment.OnTestFinishedListener() {
				@Override
				public void onTestFinished(@SuppressWarnings({ "rawtypes" }) ArrayList kanaList, ArrayList<Integer> idList) {
					mDailyTestResultFragment = new DailyTestResultFragment();
					Bundle bundle = new Bundle();
					// These are the same keys the vocabulary activities use when they pass data to
					// their result screens.
					bundle.putSerializable("wrong indexs", idList);
					bundle.putSerializable("result word", kanaList);
					mDailyTestResultFragment.setArguments(bundle);
					FragmentManager fragmentManager = getSupportFragmentManager();
					// Without a back stack entry the result takes the test's place, so the
					// finished test can't be reached again with back.
					fragmentManager.beginTransaction().replace(R.id.content_frame, mDailyTestResultFragment).commit();
				}
			};
			mDailyTestFragment.setOnTestFinishedListener(onTestFinishedListener);
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, mDailyTestFragment).commit();
		}
	}

	/** 选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; only the up button is handled here.
		return super.onCreateOptionsMenu(menu);
	}

	/** 选项菜单点击处理 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the activity, the same as back does.
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
