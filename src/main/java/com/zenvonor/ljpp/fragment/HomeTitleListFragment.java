/*
 * Shows the home section titles in a drawer list, highlights the selected one and reports taps to
 * a registered listener. The selected index starts from the "home_fragment_index" argument and
 * changes on each tap. Both setCurrentIndex and the tap handler rely on onCreateView having
 * created the adapter.
 */
package com.zenvonor.ljpp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.adapter.DrawerAdapter;

public class HomeTitleListFragment extends SherlockFragment {
	private OnItemSelectedListener mOnItemSelectedListener;
	private String[] mHomeTitles;
	private int mCurrentIndex;
	private ListView mListView;
	private DrawerAdapter mAdpter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_title_list, container, false);
		mHomeTitles = getResources().getStringArray(R.array.home_title_array);
		mListView = (ListView) rootView.findViewById(R.id.left_drawer);
		mAdpter = new DrawerAdapter(getSherlockActivity(), mHomeTitles);
		mListView.setAdapter(mAdpter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentIndex(position);
				// Fails if no listener has been set before the first tap.
				mOnItemSelectedListener.onItemSelected(position);
			}
		});

		int idx = getArguments().getInt("home_fragment_index", 0);
		setCurrentIndex(idx);
		return rootView;
	}

	/**
	 * Keeps the stored index and the adapter's highlight in step, then redraws the rows.
	 */
	public void setCurrentIndex(int idx) {
		mCurrentIndex = idx;
		mAdpter.setSelectedIndex(idx);
		mAdpter.notifyDataSetChanged();
	}

	public OnItemSelectedListener getOnItemSelectedListener() {
		return mOnItemSelectedListener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.mOnItemSelectedListener = onItemSelectedListener;
	}

	public String[] getHomeTitles() {
		return mHomeTitles;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	/**
	 * Indexes the titles loaded in onCreateView, so the index must be in range of
	 * home_title_array.
	 */
	public String getCurrentTitle() {
		return mHomeTitles[mCurrentIndex];
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}
}
