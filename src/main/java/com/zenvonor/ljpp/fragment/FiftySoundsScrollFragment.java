/*
 * Lists the current kana map with one list row per grid row, each row a horizontal set of tappable
 * cells showing a kana above its pronunciation. The adapter reads the map, kana type, on type and
 * current position from the hosting FiftySoundsFragmentActivity on every call, so the fragment
 * must be attached to that activity. refreshKanaMap rebinds rows after the host changes that
 * state. updateSelection repaints only the two cells involved in a selection change. Tapping a
 * cell reports its column index and the kana shown through OnKanaSelectedListener.
 */
package com.zenvonor.ljpp.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.vo.Kana;

public class FiftySoundsScrollFragment extends SherlockFragment {

	private View mRootView;
	
	private ListView mListView;
	
	private KanaMapAdpter mAdpter;
	
	/**
	 * Called from KanaOnClickListener without a null check, so it must be set before any cell can
	 * be tapped.
	 */
	private OnKanaSelectedListener mOnKanaSelectedListener;
	
	public interface OnKanaSelectedListener {
		/**
		 * index is the cell's column, taken from its tag, not the list row.
		 */
		public void onKanaSelected(int index, String kana);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_fifty_sounds_scroll, container, false);
		
		mListView = (ListView)mRootView.findViewById(R.id.list_view);
		
		mAdpter = new KanaMapAdpter();
		mListView.setAdapter(mAdpter);
		
		return mRootView;
	}
	
	public void refreshKanaMap() {
		mAdpter.notifyDataSetChanged();
	}
	
	/**
	 * Points are (row, column). Only rows on screen are repainted; rows off screen get their
	 * colours from getView when they scroll in. With first visible row 5 and oldPoint.x 7, the row
	 * view is child 2.
	 */
	public void updateSelection(Point oldPoint, Point newPoint) {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		
		TextView kanaTextView;
		TextView pronounceTextView;
		View convertView;
		
		if (oldPoint != null && (oldPoint.x >= start && oldPoint.x <= end)) {
			convertView = mListView.getChildAt(oldPoint.x - start);
			if (convertView != null) {
				// Cells are found by the "k_<column>" and "p_<column>" tags that getView assigns.
				kanaTextView = (TextView)convertView.findViewWithTag("k_" + oldPoint.y);
				pronounceTextView = (TextView)convertView.findViewWithTag("p_" + oldPoint.y);
				
				kanaTextView.setTextColor(this.getResources().getColor(R.color.yellow_4));
				kanaTextView.setBackgroundResource(R.color.yellow_1);
				pronounceTextView.setTextColor(this.getResources().getColor(R.color.yellow_3));
				pronounceTextView.setBackgroundResource(R.color.yellow_2);
			}
		}

		if (newPoint != null && (newPoint.x >= start && newPoint.x <= end)) {
			convertView = mListView.getChildAt(newPoint.x - start);
			if (convertView != null) {
				kanaTextView = (TextView)convertView.findViewWithTag("k_" + newPoint.y);
				pronounceTextView = (TextView)convertView.findViewWithTag("p_" + newPoint.y);
				
				kanaTextView.setTextColor(this.getResources().getColor(R.color.apple_white));
				kanaTextView.setBackgroundResource(R.color.green_1);
				pronounceTextView.setTextColor(this.getResources().getColor(R.color.apple_white));
				pronounceTextView.setBackgroundResource(R.color.green_2);
			}
		}
	}
	
	private class KanaMapAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the number of rows in the host's current map, so an empty map
			// yields an empty list.
			FiftySoundsFragmentActivity activity = (FiftySoundsFragmentActivity)getSherlockActivity();
			return activity.getCurrentKanaMapArray().length;
		}

		@Override
		public Object getItem(int position) {
			// Row data is read from the activity inside getView, so the item accessors are not
			// used for binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("FiftySoundsScrollFragment", "position = " + position);
			
			FiftySoundsFragmentActivity activity = (FiftySoundsFragmentActivity)getSherlockActivity();
			Kana[][] kanaMapArray = activity.getCurrentKanaMapArray();
			
			if (kanaMapArray.length > 0) {
				Kana[] kanas = activity.getCurrentKanaMapArray()[position];
				
				// A recycled row may have been built for a map with fewer columns, so the missing
				// cells are added here; extra cells are hidden below for youon.
				if (convertView == null) {
					convertView = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.customize_kana_map_list_item, null);
				}
				LinearLayout kanaLineContainer = (LinearLayout)convertView.findViewById(R.id.kana_line_container);
				// Cells are only appended, never removed, so a recycled row keeps as many cells as
				// the widest map it has shown.
				if (kanaLineContainer.getChildCount() < kanas.length) {
					LinearLayout c;
					TextView k;
					TextView p;
					LinearLayout.LayoutParams costomLLParams;
					LinearLayout.LayoutParams kLLParams;
					
					// Zero width with weight 1.0 shares the row evenly between cells, and the
					// 1-pixel top and right margins leave gaps between them. The "c_i" tag lets
					// the click listener recover the column.
					for (int i = kanaLineContainer.getChildCount(); i < kanas.length; i++) {
						c = new LinearLayout(getSherlockActivity());
						costomLLParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
						costomLLParams.setMargins(0, 1, 1, 0);
						c.setOrientation(LinearLayout.VERTICAL);
						c.setLayoutParams(costomLLParams);
						
						k = new TextView(getSherlockActivity());
						p = new TextView(getSherlockActivity());
						kLLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						k.setLayoutParams(kLLParams);
						k.setTextSize(25);
						k.setGravity(Gravity.CENTER);
						k.setTextColor(getResources().getColor(R.color.yellow_4));
						k.setBackgroundResource(R.color.yellow_1);
						k.setTag("k_" + i);
						c.addView(k);
						
						p.setTextColor(getResources().getColor(R.color.yellow_3));
						p.setBackgroundResource(R.color.yellow_2);
						p.setLayoutParams(kLLParams);
						p.setGravity(Gravity.CENTER);
						p.setTag("p_" + i);
						c.addView(p);
						
						c.setTag("c_" + i);
						c.setOnClickListener(new KanaOnClickListener());
						
						kanaLineContainer.addView(c);
					}
				}
				
				String kanaType;
				TextView k;
				TextView p;
				LinearLayout c;
				
				for (int i = 0 ; i < kanas.length; i++) {
					k = (TextView)convertView.findViewWithTag("k_" + i);
					p = (TextView)convertView.findViewWithTag("p_" + i);
					
					// The kana type is read from the activity on each bind, so a type switch takes
					// effect on the next refreshKanaMap.
					kanaType = activity.getKanaType();
					// Every cell starts yellow, since a recycled row may carry the highlight of
					// another column.
					if (k != null) {
						k.setText(getKanaTypeKana(kanaType, kanas[i]));
						k.setTextColor(getResources().getColor(R.color.yellow_4));
						k.setBackgroundResource(R.color.yellow_1);
					}
					
					if (p != null) {
						p.setText(kanas[i].getPronounce());
						p.setTextColor(getResources().getColor(R.color.yellow_3));
						p.setBackgroundResource(R.color.yellow_2);
					}
				}
				
				// columns 3 and 4 are hidden for youon
				for (int i = 0; i < 2; i++) {
					// i+3 addresses tags c_3 and c_4, the fourth and fifth cells. Marking them
					// GONE in youon mode lets the remaining cells widen by weight.
					c = (LinearLayout)convertView.findViewWithTag("c_" + (i+3));
					if (c != null) {
						c.setVisibility("youon".equals(activity.getOnType()) ? View.GONE : View.VISIBLE);
					}
				}

				// The selected column is painted green on the selected row and yellow elsewhere.
				if (activity.getCurrentPos() != null) {
					k = (TextView)convertView.findViewWithTag("k_" + activity.getCurrentPos().y);
					p = (TextView)convertView.findViewWithTag("p_" + activity.getCurrentPos().y);
					if (k != null && p != null) {
						if (activity.getCurrentPos().x == position) {
							k.setTextColor(getResources().getColor(R.color.apple_white));
							k.setBackgroundResource(R.color.green_1);
							p.setTextColor(getResources().getColor(R.color.apple_white));
							p.setBackgroundResource(R.color.green_2);
						} else {
							k.setTextColor(getResources().getColor(R.color.yellow_4));
							k.setBackgroundResource(R.color.yellow_1);
							p.setTextColor(getResources().getColor(R.color.yellow_3));
							p.setBackgroundResource(R.color.yellow_2);
						}
					}
				}
			}
			
			return convertView;
		}
	}

	private String getKanaTypeKana(String kanaType, Kana kana) {
		return "hiragana".equals(kanaType) ? kana.getHiragana() : kana.getKatakana();
	}
	
	private class KanaOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			// A tag of "c_3" yields column 3.
			int y = Integer.valueOf(tag.split("_")[1]);

			// findViewWithTag searches only the tapped cell's own subtree, so it returns that
			// cell's kana view.
			TextView k = (TextView)v.findViewWithTag("k_" + y);

			mOnKanaSelectedListener.onKanaSelected(y, k.getText().toString());
		}
	}
	
	public void setOnKanaSelectedListener(OnKanaSelectedListener onKanaSelectedListener) {
		this.mOnKanaSelectedListener = onKanaSelectedListener;
	}
}
