/*
 * Shows the items of one home section as title and detail rows and starts an activity when a row
 * is tapped. The section index comes from the "home_fragment_index" argument. It chooses both the
 * string arrays the adapter loads, through AppConstants.PREFIX, and the row of startActivities
 * that a click reads. updateFragmentWithPosition switches to another section by swapping in a new
 * adapter and index. For every section, the row length in startActivities must match the number of
 * titles in its array.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.controller.AboutFragmentActivity;
import com.zenvonor.ljpp.controller.CategoryFragmentActivity;
import com.zenvonor.ljpp.controller.DailyTestFragmentActivity;
import com.zenvonor.ljpp.controller.DateFragmentActivity;
import com.zenvonor.ljpp.controller.FavoriteVocabFragmentActivity;
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.controller.JLPTFragmentActivity;
import com.zenvonor.ljpp.controller.KanaTestFragmentActivity;
import com.zenvonor.ljpp.controller.NumberFragmentActivity;
import com.zenvonor.ljpp.controller.SettingFragmentActivity;
import com.zenvonor.ljpp.controller.TimeFragmentActivity;
import com.zenvonor.ljpp.controller.VocabDownloadVoicesFragmentActivity;
import com.zenvonor.ljpp.controller.VocabTestFragmentActivity;

public class HomeListItemFragment extends SherlockFragment {
	private int mFragmentIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_list_item, container, false);
		// A missing argument defaults to section 0; the value must be a valid row of both
		// AppConstants.PREFIX and startActivities.
		mFragmentIndex = getArguments().getInt("home_fragment_index", 0);

		// mapping
		Class<?>[][] startActivities = { { FiftySoundsFragmentActivity.class, KanaTestFragmentActivity.class },
				{ NumberFragmentActivity.class, DateFragmentActivity.class, TimeFragmentActivity.class,
						DailyTestFragmentActivity.class },
				{ JLPTFragmentActivity.class, CategoryFragmentActivity.class,
						FavoriteVocabFragmentActivity.class, VocabTestFragmentActivity.class, VocabDownloadVoicesFragmentActivity.class},
				{ SettingFragmentActivity.class, AboutFragmentActivity.class } };
		ListView listView = (ListView) rootView.findViewById(R.id.list_view);

		final HomeListItemAdapter adapter = new HomeListItemAdapter(getSherlockActivity(), mFragmentIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Rows are sections and columns are list positions, so section 1, position 2
				// starts TimeFragmentActivity. mFragmentIndex is read at click time, so after
				// updateFragmentWithPosition taps map into the new section's row.
				Class<?> startActivity = startActivities[mFragmentIndex][position];
				intent.setClass(getSherlockActivity(), startActivity);
				startActivity(intent);
			}
		});
		return rootView;
	}

	/**
	 * Looks the list up in the whole activity's view hierarchy rather than in this fragment's root
	 * view. It builds a fresh adapter for the new section and stores the index, so the click
	 * listener from onCreateView starts activities from the matching row.
	 */
	public void updateFragmentWithPosition(int index) {
		ListView listView = (ListView) getSherlockActivity().findViewById(R.id.list_view);
		final HomeListItemAdapter adapter = new HomeListItemAdapter(getSherlockActivity(), index);
		listView.setAdapter(adapter);
		mFragmentIndex = index;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inner class, so getResources() resolves through the enclosing fragment, which must be
	 * attached when the adapter is built.
	 */
	public class HomeListItemAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mTitles;
		private String[] mDetails;

		/**
		 * sectionIndex indexes AppConstants.PREFIX, and the resource names are built from it. For a
		 * prefix "p" the arrays are "p_title_array" and "p_detail_array".
		 */
		public HomeListItemAdapter(Context context, int sectionIndex) {
			mContext = context;
			String titleResourceName = AppConstants.PREFIX[sectionIndex] + "_title_array";
			String detailResourceName = AppConstants.PREFIX[sectionIndex] + "_detail_array";
			// getIdentifier returns 0 when no array has the built name, and getStringArray(0) then
			// throws Resources.NotFoundException.
			int titleResourceId = getResources().getIdentifier(titleResourceName, "array", context.getPackageName());
			int detailResourceId = getResources().getIdentifier(detailResourceName, "array", context
					.getPackageName());
			mTitles = getResources().getStringArray(titleResourceId);
			mDetails = getResources().getStringArray(detailResourceId);
		}

		@Override
		public int getCount() {
			// The count comes from the titles alone, so the detail array must be at least as long
			// as the title array or getView fails at the first missing index.
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object or id; clicks are resolved purely by position in the
			// enclosing fragment.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound on every call, so the text always matches the position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.customize_white_list_item_view, null);

			}
			TextView titleTV = (TextView) convertView.findViewById(R.id.title);
			TextView detailTV = (TextView) convertView.findViewById(R.id.detail);
			titleTV.setText(mTitles[position]);
			detailTV.setText(mDetails[position]);
			return convertView;
		}

	}
}
