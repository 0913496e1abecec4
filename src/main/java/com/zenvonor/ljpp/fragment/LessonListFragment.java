/*
 * Lists lessons either for one JLPT level or for a fixed set of categories, chosen by the "table"
 * argument. In JLPT mode, the level's word total and the saved page size decide how many lessons
 * there are. Row 0 is always a random test whose size comes from preferences, and every lesson row
 * is shifted down by one. Tapped positions go to the matching listener unchanged, so 0 means the
 * random test and n+1 means lesson n.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.Locale;

public class LessonListFragment extends SherlockFragment {

	private View mRootView;
	/**
	 * mPageSize starts at 50 until the JLPT setup reads the page-size setting. mJlptLevel is used
	 * as the index 5 - level.
	 */
	private int mPageSize = 50, mJlptLevel;
	private String mTable;
	private OnJLPTItemSelectedListener mOnItemJlptSelectedListener;
	private OnItemSelectedListener mOnItemSelectedListener;
	
	public void setOnItemJlptSelectedListener(OnJLPTItemSelectedListener onItemJlptSelectedListener) {
		this.mOnItemJlptSelectedListener = onItemJlptSelectedListener;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.mOnItemSelectedListener = onItemSelectedListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_jlpt_list, container, false);
		mTable = getArguments().getString("table");
		// Compared ignoring case. Any other value, including null, takes the category path.
		if("jlpt".equalsIgnoreCase(mTable)) {
			initJLPTLesson();
		} else {
			initCategoryLesson();
		}
		return mRootView;
	}
	
	private void initCategoryLesson() {
		ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
		// Creates nine category lessons, indexed into the category title arrays.
		LessonListAdapter adapter = new LessonListAdapter(getSherlockActivity(), 9);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// location counts the random row, so the first category arrives as 1.
				mOnItemSelectedListener.onItemSelected(location);
			}
		});
	}
	
	private void initJLPTLesson() {
		// The level defaults to 5. The index 5 - level maps N5 to 0 and N1 to 4.
		mJlptLevel = getArguments().getInt("level", 5);
		SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		// The setting is an index into JLPT_PAGE_SIZES that defaults to 1.
		mPageSize = AppConstants.JLPT_PAGE_SIZES[settings.getInt("page size", 1)];
		// The float division keeps a partial last page. For example, 810 words at 50 per page
		// gives ceil(16.2) = 17 lessons, while integer division would give 16.
		int lessonCount = (int) Math.ceil((float) AppConstants.JLPT_QTYS[5 - mJlptLevel] / mPageSize);
		ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
		LessonListAdapter adapter = new LessonListAdapter(getSherlockActivity(), lessonCount);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				mOnItemJlptSelectedListener.onItemSelected(location, mJlptLevel);
			}
		});
	}

	private class LessonListAdapter extends BaseAdapter {
		private int _lessonCount;
        private Context _context;
         
        public LessonListAdapter(Context context, int lessonCount) {
        	_context = context;
        	_lessonCount = lessonCount;
        }

		@Override
		public int getCount() {
			// Adds one row for the random test at position 0.
			return _lessonCount + 1;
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
			LayoutInflater inflater = LayoutInflater.from(_context);
			if(null == convertView) {
				convertView = inflater.inflate(R.layout.customize_simple_nav_item_view, null);
			}
			if("jlpt".equals(mTable)) {
				if(position == 0) {
					convertView = getRandomView(getString(R.string.random_test), convertView);
				} else {
					// Subtracts one to skip the random row, so position 1 becomes lesson 0.
					convertView = getJLPTView(position-1, convertView);
				}
			} else {
				if(position == 0) {
					convertView = getRandomView(getString(R.string.random_test), convertView);
				} else {
					convertView = getCategoryView(position-1, convertView);
				}
			}
			return convertView;
		}
		
		private View getRandomView(String title, View convertView) {
			SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
			// The preference is an index into RANDMON_VOCAB_QTYS, and the resulting count is shown
			// as the detail text.
			int testSize = AppConstants.RANDMON_VOCAB_QTYS[settings.getInt("random vocab quantity", 1)];
			TextView titleTV = (TextView)convertView.findViewById(R.id.title);
			TextView lessonNumTV = (TextView)convertView.findViewById(R.id.detail_text_view);
			titleTV.setText(title);
			lessonNumTV.setText(String.valueOf(testSize));
			return convertView;
		}
		
		private View getJLPTView(int position, View convertView) {
			TextView titleTV = (TextView)convertView.findViewById(R.id.title);
			TextView lessonNumTV = (TextView)convertView.findViewById(R.id.detail_text_view);
			// The title is the book name stored under the table key, followed by the level, such
			// as "N3".
			titleTV.setText(AppConstants.BOOK_MAP.get(mTable)+"  N"+mJlptLevel);
			// The last lesson ends at the level's total. With 810 words and a page size of 50,
			// lesson 16 shows "801 ~ 810", while lesson 1 shows "51 ~ 100".
			if(position == _lessonCount - 1) {
				lessonNumTV.setText((mPageSize*position)+1+" ~ "+AppConstants.JLPT_QTYS[5 - mJlptLevel]);
			} else {
				lessonNumTV.setText((mPageSize*position)+1+" ~ "+(mPageSize*(position+1)));
			}
			return convertView;
		}
		
		private View getCategoryView(int position, View convertView) {
			TextView titleTV = (TextView)convertView.findViewById(R.id.title);
			// Builds a tag such as "zh_CN" or "en_US". zh_CN gets simplified titles, other Chinese
			// locales get traditional titles, and all other locales get English.
			String language = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
			if("zh_CN".equalsIgnoreCase(language)) {
				titleTV.setText(AppConstants.SIM_CATEGORIES[position]);
			} else if(language.startsWith("zh")) {
				titleTV.setText(AppConstants.TRA_CATEGORIES[position]);
			} else {
				titleTV.setText(AppConstants.ENG_CATEGORIES[position]);
			}
			return convertView;
		}
	}
	
	public interface OnJLPTItemSelectedListener {
		public void onItemSelected(int lessonNum, int level);
	}
	
	public interface OnItemSelectedListener {
		public void onItemSelected(int location);
	}
   
}
