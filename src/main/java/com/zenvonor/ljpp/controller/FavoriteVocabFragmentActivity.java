/*
 * Shows the favorite vocabulary list and lets the test menu item run a test over those words,
 * followed by a result screen. The menu shows the test item only while the list is in the frame
 * and has data. The list's empty listener rebuilds the menu so the item disappears once the last
 * favorite is gone. The result is pushed under the back stack name "fragment result", so
 * onBackPressed can step back past both the result and the test.
 */
package com.zenvonor.ljpp.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.VocabFavoriteListFragment;
import com.zenvonor.ljpp.fragment.VocabTestFragment;
import com.zenvonor.ljpp.fragment.VocabTestResultFragment;

import java.util.ArrayList;

public class FavoriteVocabFragmentActivity extends SherlockFragmentActivity {
	/**
	 * This is created on each onCreate and is the only source of words for a test.
	 */
	private VocabFavoriteListFragment mVocabListFragment;
	private VocabTestFragment mVocabTestFragment;
	private VocabTestResultFragment mVocabTestResultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: their listeners are set only in code, so a restored
		// activity starts again from its first screen.
		super.onCreate(null);
		setContentView(R.layout.fragment_activity_common_container);
		// 控制系统声音调节按键调节音乐播放音量
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.title_activity_favorite);
		
		mVocabListFragment = new VocabFavoriteListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", AppConstants.ARG_TYPE_FAVORITE);
		mVocabListFragment.setArguments(bundle);
		mVocabListFragment.setOnFavoriteVocabEmptyListener(new VocabFavoriteListFragment.OnFavoriteVocabEmptyListener() {
			@Override
			public void onFavoriteVocabEmpty() {
				// The test item's visibility depends on the list's data, so the menu is rebuilt
				// once that data empties.
				invalidateOptionsMenu();
			}
		});
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The list is not put on the back stack, so back from it finishes the activity.
		ft.replace(R.id.content_frame, mVocabListFragment, "mVocabListFragment");
		ft.commit();
	}

	/** 选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.vocab, menu);
		
		// 测试图标
		MenuItem menuItem = menu.findItem(R.id.do_test);
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Another fragment in the frame, or no fragment at all, hides the item.
		Boolean isTestIconVisible = currentFragment != null && currentFragment instanceof VocabFavoriteListFragment;
		// Even on the list screen the item stays hidden while the list is null or empty.
		if(mVocabListFragment == null
				|| mVocabListFragment.getDataSources() == null
				|| mVocabListFragment.getDataSources().size() <= 0){
			isTestIconVisible = false;
		}
		menuItem.setVisible(isTestIconVisible);
		
		return super.onCreateOptionsMenu(menu);
	}

	/** 选项菜单点击处理 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		// No data check is made here; what limits a test to a non-empty list is the item's
		// visibility.
		case R.id.do_test:
				// 测试结束监听
				BaseTestFragment.OnTestFinishedListener onTestFinishedListener = new BaseTestFragment.OnTestFinishedListener() {
					@Override
					public void onTestFinished(@SuppressWarnings({ "rawtypes" }) ArrayList kanaList, ArrayList<Integer> idList) {
						mVocabTestResultFragment = new VocabTestResultFragment();
						Bundle dataBundle = new Bundle();
						// The result screen reads the wrong ids and the shown words under these
						// two keys, the same as in the other activities.
						dataBundle.putSerializable("wrong indexs", idList);
						dataBundle.putSerializable("result word", kanaList);
						mVocabTestResultFragment.setArguments(dataBundle);
						// 切换fragment
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mVocabTestResultFragment);
						// 测试结果Fragment在Fragment栈中的标记，供重写的Activity的onBackPressed方法使用
						ft.addToBackStack("fragment result");
						ft.commit();
					}
				};
				
				mVocabTestFragment = new VocabTestFragment();
				Bundle bundle = new Bundle();
				// The test is given the list's current words, not a table name.
				bundle.putSerializable("dataSources", mVocabListFragment.getDataSources());
				mVocabTestFragment.setArguments(bundle);
				mVocabTestFragment.setOnTestFinishedListener(onTestFinishedListener);
				// 切换fragment
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, mVocabTestFragment);
				ft.addToBackStack(null);
				ft.commit();
				// Runs the switch at once so that the rebuilt menu finds the test in the frame and
				// hides the test item.
				fragmentManager.executePendingTransactions();
				// 刷新菜单
				invalidateOptionsMenu();
				result = true;
				break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// 从fragment的测试返回
		FragmentManager fragmentManager = getSupportFragmentManager();
		// At least two entries mean a test sits below the result. The queued pop runs first inside
		// the default back handling, which then pops the test too and returns to the list.
		if (fragmentManager.getBackStackEntryCount() > 1 && "fragment result".equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName())) {
			fragmentManager.popBackStack();
        }
		super.onBackPressed();
		// 刷新菜单
		invalidateOptionsMenu();
	}
}
