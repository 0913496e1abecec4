/*
 * Shows the menu of vocabulary test sources: a category entry, JLPT N5 to N2, and a mistake
 * review. Each row is built by the adapter, and the mistake row queries mistake_vocab to show its
 * row count and store it in mMistakeQty. onResume redraws the rows so the count is refreshed after
 * a test. A click goes to the item-selected listener with its position, except a click on the
 * mistake row while the count is zero, which goes to the empty-section listener. Both listeners
 * must be set before any click.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.database.Cursor;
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
import com.zenvonor.ljpp.handler.SqliteDataHandler;

public class VocabTestListFragment extends SherlockFragment {
	private View mRootView;
	/**
	 * Written only while row 5 is drawn, and read by the click handler to decide whether the
	 * mistake test can open.
	 */
	private int mMistakeQty = 0;
	private SimpleNavAdpter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_vocab_test_list, container, false);

		// Fixed order: 0 is category, 1 to 4 are N5 to N2, and 5 is the mistake review; getView
		// and the click handler both rely on index 5.
		String[] vocabularyCategory = {getString(R.string.title_activity_category), "JLPT N5", "JLPT N4","JLPT N3","JLPT N2", getString(R.string.made_mistake_answer_test)};
		
		ListView listView = (ListView) mRootView.findViewById(R.id.list_view);

		mAdapter = new SimpleNavAdpter(getSherlockActivity(), vocabularyCategory);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// For example, with no saved mistakes, tapping row 5 fires the empty listener and
				// no test is selected.
				if(position == 5 && mMistakeQty == 0) {
					mOnMistakeSectionEmptyListener.onMistakeSectionEmpty();
				} else {
					mOnItemSelectedListener.onItemSelected(position);
				}
			}
		});

		return mRootView;
	}

	@Override
    public void onResume() {
        super.onResume();
        // Makes getView run again, so row 5 re-queries the mistake count after a test has added or
        // removed rows.
        mAdapter.notifyDataSetChanged();
    }
	
	public class SimpleNavAdpter extends BaseAdapter {

		private String[] mItems;
		private Context mContext;
		public SimpleNavAdpter(Context context, String[] items) {
			mContext = context;
			mItems = items;
		}
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call, so a row never keeps the count text set
			// earlier for row 5.
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.customize_simple_nav_item_view, null);
			
			TextView rightText = (TextView) convertView
					.findViewById(R.id.detail_text_view);
			switch(position) {
			case 5:
				SqliteDataHandler handle = new SqliteDataHandler(getSherlockActivity(),
						"mistake");
				handle.openDataBase();
	
				String[] columns = { "_id" };
				String selection = null;
	
				Cursor cursor = handle.get("mistake_vocab", columns, selection,
						null, null, null, null, null);
	
				// The count is the number of rows in mistake_vocab, one per stored mistake.
				mMistakeQty = cursor != null ? cursor.getCount() : 0;
				rightText.setText(String.valueOf(mMistakeQty));
	
				cursor.close();
				handle.close();
				break;
				default:
					break;
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.title);

			textView.setText(mItems[position]);

			return convertView;
		}

	}
	
	public interface OnItemSelectedListener {
		public void onItemSelected(int pos);
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	public void setmOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}
	
	public interface OnMistakeSectionEmptyListener {
		public void onMistakeSectionEmpty();
	}

	private OnMistakeSectionEmptyListener mOnMistakeSectionEmptyListener;

	public void setOnMistakeSectionEmptyListener(
			OnMistakeSectionEmptyListener onMistakeSectionEmptyListener) {
		mOnMistakeSectionEmptyListener = onMistakeSectionEmptyListener;
	}
}
