/*
 * Shows the kana test menu and turns taps into callbacks. Four row positions map to normal or
 * mistake tests for pronounce and listen. As the adapter draws rows 1 and 3, it counts the stored
 * mistakes of each type and caches the counts in fields. The click handler reads those fields to
 * decide whether to start a mistake test or report an empty section. onResume forces a redraw so
 * the counts follow changes made by a finished test. Both listeners must be set before a row is
 * tapped.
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

public class KanaTestListFragment extends SherlockFragment {

	private View mRootView;
	private SimpleNavAdpter mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;
	private OnMistakeSectionEmptyListener mOnMistakeSectionEmptyListener;
	/**
	 * These stay 0 until getView has drawn row 1 or row 3 and counted its rows.
	 */
	private int mMistakePronounceQty = 0, mMistakeListenQty = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_kana_test_list, container, false);
		String[] kanaTestTypes = getResources().getStringArray(R.array.kana_test_list_title_array);
		ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
		mAdapter = new SimpleNavAdpter(getSherlockActivity(), kanaTestTypes);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// Positions are fixed: 0 is normal pronounce, 1 is mistake pronounce, 2 is normal
				// listen and 3 is mistake listen. The title array must list rows in that order.
				// Other positions do nothing.
				switch (location) {
				case 0:
					mOnItemSelectedListener.onItemSelected("normal","pronounce");
					break;
				case 1:
					// Uses the count from the last time row 1 was drawn. An empty table reports
					// the empty section instead of starting a test with no items.
					if(mMistakePronounceQty == 0) {
						mOnMistakeSectionEmptyListener.onMistakeSectionEmpty();
					} else {
						mOnItemSelectedListener.onItemSelected("mistake","pronounce");
					}
					break;
				case 2:
					mOnItemSelectedListener.onItemSelected("normal","listen");
					break;
				case 3:
					if(mMistakeListenQty == 0) {
						mOnMistakeSectionEmptyListener.onMistakeSectionEmpty();
					} else {
						mOnItemSelectedListener.onItemSelected("mistake","listen");
					}
					break;
				default:
					break;
				}
			}
		});
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The redraw calls getView again, which runs the mistake counts again.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * testType is "normal" or "mistake", and quizMode is "pronounce" or "listen".
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(String testType, String quizMode);
	}
	
	public interface OnMistakeSectionEmptyListener {
		public void onMistakeSectionEmpty();
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}
	
	public void setOnMistakeSectionEmptyListener(OnMistakeSectionEmptyListener onMistakeSectionEmptyListener) {
		mOnMistakeSectionEmptyListener = onMistakeSectionEmptyListener;
	}
	
	/**
	 * Draws one row per title. Rows 1 and 3 also show their live mistake counts and store them in
	 * the fragment's fields.
	 */
	public class SimpleNavAdpter extends BaseAdapter {
		private String[] _items;
        private Context _context;
         
        public SimpleNavAdpter(Context context, String[] items) {
        	_context = context;
        	_items = items;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // One row for each title string.
            return _items.length;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int location) {
            // The click handler works from row position, so item lookup is not used here.
            return null; // not implement
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int location) {
            return 0; // not implement
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int location, View convertView, ViewGroup parent) {
        	LayoutInflater inflater = LayoutInflater.from(_context);
        	// A new row is inflated on every call and convertView is not reused. Each draw of rows
        	// 1 and 3 therefore queries the database again.
        	convertView = inflater.inflate(R.layout.customize_simple_nav_item_view, null);
            TextView rightText = (TextView) convertView.findViewById(R.id.detail_text_view);
        	// show mistake qty
        	switch (location) {
			case 1:
				SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
				sqliteDataHandler.openDataBase();
				String[] columns = new String[]{"_id"};
				// test_type 1 selects the pronounce mistakes and test_type 2 the listen mistakes.
				String selection = "test_type=1";
				Cursor cursor = sqliteDataHandler.get("mistake_kana", columns, selection, null, null, null, null, null);
				// Only _id is fetched, because the row count is all that is needed. A null cursor
				// counts as 0.
				mMistakePronounceQty = null != cursor? cursor.getCount():0;
				rightText.setText(String.valueOf(mMistakePronounceQty));
				cursor.close();
				sqliteDataHandler.close();
				break;
			case 3:
				SqliteDataHandler handler = new SqliteDataHandler(getSherlockActivity(), "mistake");
				handler.openDataBase();
				String[] cols = new String[]{"_id"};
				String select = "test_type=2";
				Cursor cor = handler.get("mistake_kana", cols, select, null, null, null, null, null);
				mMistakeListenQty = null != cor? cor.getCount():0;
				rightText.setText(String.valueOf(mMistakeListenQty));
				cor.close();
				handler.close();
				break;
			default:
				break;
			}
            TextView title = (TextView)convertView.findViewById(R.id.title);
            title.setText(_items[location]);
            return convertView;
        }
	}

}
