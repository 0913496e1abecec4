/*
 * Shows one tab per entry of AppConstants.DATE_TAB_TAGS, with a VocabListFragment of date
 * vocabulary under each tab. The tabs hold only dummy content; the tab-change listener builds each
 * tab's fragment in realtabcontent on its first selection and later detaches and re-attaches it.
 * The explain menu item attaches an ExplainFragment on the back stack and fills it with "day" or
 * "month" text for the first two tabs. Every tab change clears the back stack and rebuilds the
 * menu, which closes any open explanation.
 */
package com.zenvonor.ljpp.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.fragment.ExplainFragment;
import com.zenvonor.ljpp.fragment.VocabListFragment;
import com.zenvonor.ljpp.handler.DummyTabContent;

import java.util.ArrayList;

/** 日课Activity */
public class DateFragmentActivity extends SherlockFragmentActivity {
	// 自定义标签控件
	private TabHost mTabHost;
	// 标签容器
	private TabWidget mTabWidget;
	// 自定义每一个标签
	private ArrayList<LinearLayout> mIndicators;
	/**
	 * Lines up with DATE_TAB_TAGS by index; an entry stays null until its tab is first selected.
	 */
	private ArrayList<VocabListFragment> mFragments;
	
	/**
	 * Used only inside the tab-change listener, where each change starts and commits a new
	 * transaction.
	 */
	private FragmentTransaction ft;
	private ExplainFragment mExplainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: their listeners are set only in code, so a restored
		// activity starts again from its first screen.
		super.onCreate(null);
		setContentView(R.layout.fragment_activity_date);
		// 控制系统声音调节按键调节音乐播放音量
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.title_activity_date_list);

		// 初始化Tab控件
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mIndicators = new ArrayList<LinearLayout>();
		mFragments = new ArrayList<VocabListFragment>();
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost.getTabWidget().setStripEnabled(false); // 用java代码把那条高亮的横线去掉

		// 处理Tab事件
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				// 按标签重新获取各Fragment
				if (mFragments.size() != AppConstants.DATE_TAB_TAGS.length) {
					mFragments.clear();
					for (int i = 0; i < AppConstants.DATE_TAB_TAGS.length; i++) {
						mFragments.add((VocabListFragment) fm.findFragmentByTag(AppConstants.DATE_TAB_TAGS[i]));
					}
				}
				
				ft = fm.beginTransaction();
				// 先detach所有已连接的Fragment，再显示所选的
				for (VocabListFragment vocabListFragment : mFragments) {
					// Detaching every attached tab fragment first means that only the selected one
					// stays on screen.
					if(vocabListFragment != null && !vocabListFragment.isDetached()){
						ft.detach(vocabListFragment);
					}
                }
				for (int i = 0; i < AppConstants.DATE_TAB_TAGS.length; i++) {
					if (tabId.equalsIgnoreCase(AppConstants.DATE_TAB_TAGS[i])) {
						// 已存在则重新attach，否则新建并以tabId为标记添加
						VocabListFragment vocabListFragment = mFragments.get(i);
						if (vocabListFragment != null) {
							ft.attach(vocabListFragment);
						}
						else{
							vocabListFragment = new VocabListFragment();
							Bundle b = new Bundle();
							b.putInt("type", AppConstants.ARG_VOCAB_TYPE_DATE);
							b.putString("name", tabId);
							vocabListFragment.setArguments(b);
							// The tab id becomes the fragment tag, which is what findFragmentByTag
							// uses above to find it again.
							ft.add(R.id.realtabcontent, vocabListFragment, tabId);
							mFragments.set(i, vocabListFragment);
						}
					}
				}
				ft.commit();
				// Moves the selected marker, clears any explanation from the back stack and
				// rebuilds the menu.
				refreshTab();
			}
		};
		// The listener has to be set before initTab, because the tab host selects its first tab
		// while tabs are being added, and that selection must create the first fragment.
		mTabHost.setOnTabChangedListener(tabChangeListener);
		
		findTabView();
		initTab();
		mTabHost.setCurrentTab(0);
		refreshTab();
	}

	/** 选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.time, menu);
		//解释图标
		MenuItem explainIcon = menu.findItem(R.id.explain);
		// The third tab has no explanation text, which matches the switch below that loads content
		// only for tabs 0 and 1.
		if(mTabHost.getCurrentTab() == 2){
			explainIcon.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/** 选项菜单点击处理 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// True by default, so up and explain both count as handled.
		boolean result = true;

		FragmentManager fragmentManager = null;
		FragmentTransaction fragmentTransaction = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.explain:
			// Detaches an explanation that is already showing, so a second press doesn't stack a
			// second one.
			cleanAllFragment();
			//如果explainFragment为空,则先添加一次
			if (mExplainFragment == null) {
				fragmentManager = getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				mExplainFragment = new ExplainFragment();
				fragmentTransaction.add(R.id.realtabcontent,
						mExplainFragment);
				fragmentTransaction.commit();
				// The add has to run before the attach below can act on the fragment.
				fragmentManager.executePendingTransactions();
			}
			//重新attach mExplainFragment,并将其加入到回退栈中
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.attach(mExplainFragment);
			// Back detaches the explanation again and leaves the tab's list showing.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			// The fragment is attached before its content is reset for the current tab.
			fragmentManager.executePendingTransactions();
			switch (mTabHost.getCurrentTab()) {
			case 0:
				mExplainFragment.resetExplainContentFromResourceName("day");
				break;
			case 1:
				mExplainFragment.resetExplainContentFromResourceName("month");
				break;
			default:
				break;
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	/**
	 * detach已添加的解释Fragment
	 * */
	private void cleanAllFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (mExplainFragment != null && mExplainFragment.isAdded()) {
			fragmentTransaction.detach(mExplainFragment);
		}
		fragmentTransaction.commit();
	}

	public void findTabView() {
		View tabIndicator;
		TextView tabTextView;
		for (int i = 0; i < AppConstants.DATE_TAB_TAGS.length; i++) {
			tabIndicator = LayoutInflater.from(this).inflate(R.layout.customize_tab_indicator, mTabWidget, false);
			tabTextView = (TextView) tabIndicator.findViewById(R.id.title);
			// Each tab tag must also be the name of a string resource, because the tag is looked
			// up to get the tab's title.
			tabTextView.setText(getResources().getIdentifier(AppConstants.DATE_TAB_TAGS[i], "string", getPackageName()));
			mIndicators.add((LinearLayout) tabIndicator);
		}
	}

	public void initTab() {
		for (int i = 0; i < AppConstants.DATE_TAB_TAGS.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(AppConstants.DATE_TAB_TAGS[i]);
			tabSpec.setIndicator(mIndicators.get(i));
			// DummyTabContnet是傀儡，不显示
			tabSpec.setContent(new DummyTabContent(getBaseContext()));
			mTabHost.addTab(tabSpec);
		}
	}

	// 刷新选中标签页的帽子（图片）
	private void refreshTab() {
		// Only the current tab shows its selected_flag view, and all the others hide theirs.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View vTab = mTabHost.getTabWidget().getChildAt(i);
			View vFlag = vTab.findViewById(R.id.selected_flag);
			if (mTabHost.getCurrentTab() != i) {
				vFlag.setVisibility(View.INVISIBLE);
			} else {
				vFlag.setVisibility(View.VISIBLE);
			}
		}
		//将回退栈中的Fragment全部清空
		 FragmentManager fm = getSupportFragmentManager();  
         // popBackStack is queued, so the count stays the same while this loop runs and one pop is
         // queued for each entry; one explanation entry gives one pop.
         for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {  
             fm.popBackStack();  
         }  
         // 刷新菜单
 		invalidateOptionsMenu();
	}
}
