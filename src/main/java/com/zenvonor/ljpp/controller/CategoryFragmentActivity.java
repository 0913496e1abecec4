/*
 * Hosts a lesson list in one content frame and swaps it out for a random vocabulary test, a
 * vocabulary page or a test result. The lesson list's listener decides what comes next: index 0
 * starts a test over the "category_vocab" table, and any other index opens a page. The test menu
 * item is shown only while a VocabFavoriteListFragment fills the frame, and it starts a test over
 * that list's data. Every test hands its result to a result screen pushed under the back stack
 * name "fragment result", which onBackPressed looks for.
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
import com.zenvonor.ljpp.fragment.LessonListFragment;
import com.zenvonor.ljpp.fragment.VocabFavoriteListFragment;
import com.zenvonor.ljpp.fragment.VocabTestFragment;
import com.zenvonor.ljpp.fragment.VocabTestResultFragment;

import java.util.ArrayList;

public class CategoryFragmentActivity extends SherlockFragmentActivity {
	/**
	 * Built only when onCreate finds it null; the list it shows is never put on the back stack.
	 */
	private LessonListFragment mLessonListFragment;
	/**
	 * Holds the last page opened from the lesson list, and it is the data source for the
	 * menu-started test.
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
		actionBar.setTitle(R.string.title_activity_category);
		
		if (mLessonListFragment == null) {
			mLessonListFragment = new LessonListFragment();
			// item的点击监听事件
			mLessonListFragment.setOnItemSelectedListener(new LessonListFragment.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					// The first row is the random test, so later rows map one down onto pages:
					// tapping index 3 opens page index 2.
					if (index == 0) {
						// 测试结束监听
						BaseTestFragment.OnTestFinishedListener onTestFinishedListener = new BaseTestFragment.OnTestFinishedListener() {
							@Override
							public void onTestFinished(@SuppressWarnings({ "rawtypes" }) ArrayList kanaList, ArrayList<Integer> idList) {
								mVocabTestResultFragment = new VocabTestResultFragment();
								Bundle dataBundle = new Bundle();
								// The same two keys carry the wrong ids and the shown words in
								// every result hand-off in these activities.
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
						// The test draws its words from the whole category table in random order,
						// not from a single page.
						bundle.putString("table", "category_vocab");
						bundle.putBoolean("random", true);
						mVocabTestFragment.setArguments(bundle);
						mVocabTestFragment.setOnTestFinishedListener(onTestFinishedListener);
						// 切换fragment
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mVocabTestFragment);
						// This is an unnamed entry, so back from a running test returns to the
						// lesson list.
						ft.addToBackStack(null);
						ft.commit();
					}
					else {
						mVocabListFragment = new VocabFavoriteListFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("type", AppConstants.ARG_TYPE_CATEGORY);
						bundle.putInt("page index", index-1);
						mVocabListFragment.setArguments(bundle);
						
						// 切换fragment
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.replace(R.id.content_frame, mVocabListFragment, "mVocabListFragment");
						ft.addToBackStack(null);
						ft.commit();
						// Running the replace now puts the page in content_frame before the menu
						// is rebuilt, so onCreateOptionsMenu sees it and shows the test item.
						fragmentManager.executePendingTransactions();
						// 刷新菜单
						invalidateOptionsMenu();
					}
				}
			});

			Bundle bundle = new Bundle();
			bundle.putSerializable("table", "category_vocab");
			mLessonListFragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The lesson list is not put on the back stack, so back from it finishes the activity.
			fragmentManager.beginTransaction().replace(R.id.content_frame, mLessonListFragment).commit();
		}
	}

	/** 选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.vocab, menu);
		
		// 测试图标
		MenuItem menuItem = menu.findItem(R.id.do_test);
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The test item shows only on a vocabulary page; the lesson list, a test and a result all
		// hide it.
		menuItem.setVisible(currentFragment != null && currentFragment instanceof VocabFavoriteListFragment);
		
		return super.onCreateOptionsMenu(menu);
	}

	/** 选项菜单点击处理 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the whole activity, whatever fragments are stacked.
			finish();
			result = true;
			break;
		case R.id.do_test:
			// A page with a null or empty list starts nothing, but the click is still reported as
			// handled.
			if (mVocabListFragment != null && mVocabListFragment.getDataSources() != null && mVocabListFragment.getDataSources().size() > 0) {
				// 测试结束监听
				BaseTestFragment.OnTestFinishedListener onTestFinishedListener = new BaseTestFragment.OnTestFinishedListener() {
					@Override
					public void onTestFinished(@SuppressWarnings({ "rawtypes" }) ArrayList kanaList, ArrayList<Integer> idList) {
						mVocabTestResultFragment = new VocabTestResultFragment();
						Bundle dataBundle = new Bundle();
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
				// The test gets the page's own word list instead of a table name.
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
			}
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
		// A result needs a test entry below it, so at least two entries are required. Because
		// popBackStack is queued, the default back handling first runs it and then pops one more,
		// which leaves the screen that started the test.
		if (fragmentManager.getBackStackEntryCount() > 1 && "fragment result".equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName())) {
			fragmentManager.popBackStack();
        }
		super.onBackPressed();
		// 刷新菜单
		invalidateOptionsMenu();
	}
}
