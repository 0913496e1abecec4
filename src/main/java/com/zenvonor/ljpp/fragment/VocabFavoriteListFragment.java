/*
 * Shows one page of vocabulary (a category lesson, a JLPT page, or every saved favorite) in a list
 * whose rows can be played aloud and starred. onCreateView picks a loader from the "type" argument
 * and fills mDataSources. It then fills mFavoriteList with the favorites saved under the same
 * type, so each row's star can start in the right state. The inner adapter keeps one favorite flag
 * per position. A star tap writes straight to the favorite_vocab table through a SqliteDataHandler
 * that is opened and closed for that tap. In favorite mode, an empty result shows an alert and
 * calls the empty listener.
 */
package com.zenvonor.ljpp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.handler.SqliteHandler;
import com.zenvonor.ljpp.vo.Word;

import java.util.ArrayList;
import java.util.Locale;

public class VocabFavoriteListFragment extends SherlockFragment {
	
	/**
	 * Required in favorite mode: onCreateView calls it when no favorites are saved, so it has to
	 * be set before the view is created.
	 */
	private OnFavoriteVocabEmptyListener mOnFavoriteVocabEmptyListener;
	private View mRootView;
	/**
	 * The rows the adapter shows, in query order.
	 */
	private ArrayList<Word> mDataSources;
	/**
	 * Favorites saved under this list's type, used only to decide each row's initial star; in
	 * favorite mode it is the very same list object as mDataSources.
	 */
	private ArrayList<Word> mFavoriteList;
	private int mType;
	/**
	 * Type string stored with each favorite: "category" or "JLPT N<level>". It stays null in
	 * favorite mode and in the default case, so star taps then use the word's own category
	 * instead.
	 */
	private String mVocabType;
	
	public interface OnFavoriteVocabEmptyListener {
		void onFavoriteVocabEmpty();
	}

	public OnFavoriteVocabEmptyListener getOnFavoriteVocabEmptyListener() {
		return mOnFavoriteVocabEmptyListener;
	}

	public void setOnFavoriteVocabEmptyListener(
			OnFavoriteVocabEmptyListener onFavoriteVocabEmptyListener) {
		this.mOnFavoriteVocabEmptyListener = onFavoriteVocabEmptyListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_vocab_list, container, false);
		// receive the arguments of this fragment
		Bundle bundle = getArguments();
		// Also read by the adapter, which shows the type label only when this equals
		// ARG_TYPE_FAVORITE.
		mType = bundle.getInt("type");
		
		switch (mType) {
		
		case AppConstants.ARG_TYPE_CATEGORY:
			// Zero-based page index; getCategoryVocabs adds one to get the lesson number.
			int pageIndex = bundle.getInt("page index", 0);
			mDataSources = getCategoryVocabs(pageIndex);
			mVocabType = "category";
			break;
			
		case AppConstants.ARG_TYPE_JLPT:
			int level = bundle.getInt("level", 5);
			int index = bundle.getInt("page index", 0);
			mDataSources = getJLPTVocabs(index, level);
			// For example, level 3 gives "JLPT N3", the same string written to the type column on
			// starring and used below to look up existing favorites.
			mVocabType = "JLPT N" + level;
			break;
			
		case AppConstants.ARG_TYPE_FAVORITE:
			mDataSources = getFavoriteVocabs();
			// Sharing the list means every row here is found in mFavoriteList, so each star starts
			// solid.
			mFavoriteList = mDataSources;
			if (mDataSources == null || mDataSources.size() == 0) {
				AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
						.setTitle(R.string.alert)
						.setMessage(R.string.no_favorite_vocab_dialog)
						.setPositiveButton(getSherlockActivity().getString(R.string.ok), 
								new DialogInterface.OnClickListener() {
									// Does nothing; the button only closes the alert.
									@Override
									public void onClick(DialogInterface dialog, int which) {									
									}
								})
						.create();
				
				dialog.show();
				// Called right after show(), without waiting for the alert to be dismissed.
				mOnFavoriteVocabEmptyListener.onFavoriteVocabEmpty();
			}
			break;
			
		default:
			// others
			mDataSources = new ArrayList<Word>();
			break;
		}
		
		// Skipped in favorite mode, where mFavoriteList was already set above.
		if (mFavoriteList == null) {
			// Limits the lookup to favorites saved from this kind of list, e.g. type='JLPT N3'.
			String selection = "type='" + mVocabType + "'";
			// initialize the data source list
			SqliteDataHandler dbHandler = new SqliteDataHandler(getSherlockActivity(), "favorite");
			dbHandler.openDataBase();
			String[] columns={"vocab_id", "kanji", "hiragana", "meaning"};
			Cursor cursor = dbHandler.get("favorite_vocab", columns, selection, null, null, null, columns[0], null);
			
			mFavoriteList = new ArrayList<Word>();
			
			// Cursor indexes follow the columns array: 0 vocab_id, 1 kanji, 2 hiragana, 3 meaning.
			// No category is set on these words.
			if (cursor != null & cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Word word = new Word();
					word.setId(cursor.getInt(0));						
					word.setHiragana(cursor.getString(2));						
					word.setKanji(cursor.getString(1));						
					word.setMeaning(cursor.getString(3));
					mFavoriteList.add(word);
				} while (cursor.moveToNext());					
			}
			// close the database
			cursor.close();
			dbHandler.close();
		}
		// get data sources and pass it to adapter
		VocabularyAdapter adapter = new VocabularyAdapter(getActivity(), mDataSources);
		// set the adapter to the list view
		ListView listView = (ListView)mRootView.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		
		return mRootView;
	}
	
	/**
	 * get the vocabularies for category
	 * 
	 * @param lesson: the lesson id of the category data
	 * @return a word list object 
	 */
	public ArrayList<Word> getCategoryVocabs(int lesson) {
		// Converts the zero-based page index to the stored lesson number: page 0 reads lesson=1.
		lesson++;
		// Gives strings such as "zh_CN", "zh_TW" or "en_US".
		String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		ArrayList<Word> dataSources = new ArrayList<Word>();
		SqliteHandler dbHandler = new SqliteHandler(getSherlockActivity(), AppConstants.CATEGORY_DATABASE);
		dbHandler.openDataBase();
		String selection = "lesson=" + lesson;
		
		String[] columns;
		// zh_CN selects simplified Chinese, any other zh locale selects traditional Chinese, and
		// everything else selects English. Index 4 always holds the meaning.
		if ("zh_CN".equalsIgnoreCase(language)) {
			columns = new String[]{"_id", "lesson", "kanji", "hiragana", "simplified_chinese"};
		} else if (language.startsWith("zh")) {
			columns = new String[]{"_id", "lesson", "kanji", "hiragana", "traditional_chinese"};
		} else {
			columns = new String[]{"_id", "lesson", "kanji", "hiragana", "english"};			
		}
		
		String orderBy = columns[0];
		
		Cursor cursor = dbHandler.get("category_vocab", columns, selection, null, null, null, orderBy, null);
		
		if (cursor != null & cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			do {
				Word word = new Word();
				word.setId(cursor.getInt(0));
				word.setHiragana(cursor.getString(3));
				word.setKanji(cursor.getString(2));
				word.setMeaning(cursor.getString(4));
				// In favorite mode this value becomes the row's type label, and it is also the
				// type stored when mVocabType is null.
				word.setCategory("category");
				dataSources.add(word);
			} while (cursor.moveToNext());
		}
			
		cursor.close();
		dbHandler.close();
	
		return dataSources;
		
	}

	/**
	 * get the jlpt vocabularies
	 * 
	 * @param index: 	the paging index for which the user want to get
	 * @param level: 	the jlpt level of the vocabularies
	 * @return a word list object
	 */
	public ArrayList<Word> getJLPTVocabs(int index, int level) {
		// get the current page size
		SharedPreferences sp = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		// The "page size" preference holds an index into JLPT_PAGE_SIZES, not a size; it defaults
		// to 1.
		int pageIndex = sp.getInt("page size", 1);
		int pageSize = AppConstants.JLPT_PAGE_SIZES[pageIndex];
		
		ArrayList<Word> dataSources = new ArrayList<Word>();
		SqliteHandler dbHandler = new SqliteHandler(getSherlockActivity(), "jlpt_" + level);
		dbHandler.openDataBase();
		String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		
		String[] columns;
		if ("zh_CN".equalsIgnoreCase(language)) {
			columns = new String[]{"_id", "level", "kanji", "hiragana", "simplified_chinese"};
		} else if (language.startsWith("zh")) {
			columns = new String[]{"_id", "level", "kanji", "hiragana", "traditional_chinese"};
		} else {
			columns = new String[]{"_id", "level", "kanji", "hiragana", "english"};			
		}
		
		String orderBy = columns[0];
		// The limit string is "offset,count". With pageSize 50 and index 2 it is "100,50", i.e.
		// rows 101 to 150 ordered by _id.
		Cursor cursor = dbHandler.get("jlpt", columns, null, null, null, null, orderBy, index*pageSize + "," + pageSize);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Word word = new Word();
				word.setId(cursor.getInt(0));
				word.setHiragana(cursor.getString(3));
				word.setKanji(cursor.getString(2));
				word.setMeaning(cursor.getString(4));
				// Same format as mVocabType for JLPT, so stored favorites and this list's lookups
				// match.
				word.setCategory("JLPT N" + level);
				dataSources.add(word);				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		dbHandler.close();
		
		return dataSources;
	}
	
	public ArrayList<Word> getFavoriteVocabs() {
		SqliteDataHandler dbHandler = new SqliteDataHandler(getSherlockActivity(), "favorite");
		dbHandler.openDataBase();
		// Reads all favorites regardless of type, ordered by vocab_id, and keeps type so each word
		// remembers which list it was saved from.
		String[] columns={"vocab_id", "kanji", "hiragana", "meaning", "type"};
		Cursor cursor = dbHandler.get("favorite_vocab", columns, null, null, null, null, columns[0], null);
		
		ArrayList<Word> list = new ArrayList<Word>();
		
		if (cursor != null & cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Word word = new Word();
				word.setId(cursor.getInt(0));						
				word.setHiragana(cursor.getString(2));						
				word.setKanji(cursor.getString(1));						
				word.setMeaning(cursor.getString(3));						
				// Holds the stored type, e.g. "category" or "JLPT N3". It is shown as the row
				// label and reused as the type when the row is unstarred.
				word.setCategory(cursor.getString(4));						
				list.add(word);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		dbHandler.close();
		
		return list;
	}
	
	public ArrayList<Word> getDataSources() {
		return mDataSources;
	}
	
	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s. A null value passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 
	 * VocabularyAdapter
	 * 
	 * a customized adapter for vocabularies
	 * 	
	 */
	public class VocabularyAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Word> mDataSources;
		/**
		 * One flag per position, appended lazily in getView; it records the current star state and
		 * is updated on every tap.
		 */
		private ArrayList<Boolean> mIsFavoriteList;
		
		public VocabularyAdapter(Context context, ArrayList<Word> dataSources) {
			this.mContext = context;
			this.mDataSources = dataSources;
			mIsFavoriteList = new ArrayList<Boolean>();
		}

		@Override
		public int getCount() {
			return mDataSources.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final Word word = mDataSources.get(position);
			final int currentPosition = position;
			// get the reference of a view we have created
			View view = convertView;
			// check if it can be reused
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Only inflated when there is no recycled row to reuse.
				view = inflater.inflate(R.layout.customize_vocab_star_list_view, null);
			}
			
			TextView hiraganaText = (TextView)view.findViewById(R.id.hiragana_text);
			TextView meaningText = (TextView)view.findViewById(R.id.meaning_text);
			TextView kanjiText = (TextView)view.findViewById(R.id.kanji_text);
			ImageButton pronounceBtn = (ImageButton)view.findViewById(R.id.pronounce_btn);
			final ImageButton favoriteBtn = (ImageButton)view.findViewById(R.id.favorite_btn);
			
			hiraganaText.setText(word.getHiragana());
			meaningText.setText(word.getMeaning());
			kanjiText.setText(word.getKanji());
			
			// The label appears only in favorite mode and shows which list the word came from.
			if (word.getCategory() != null && mType == AppConstants.ARG_TYPE_FAVORITE) {
				TextView typeText = (TextView)view.findViewById(R.id.type_text);
				typeText.setVisibility(View.VISIBLE);
				
				if (word.getCategory().equals("category")) {
					String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
					
					if ("zh_CN".equalsIgnoreCase(language)) {
						// Localized label for the "category" type in Simplified Chinese locales;
						// the next branch gives the Traditional Chinese one. Other locales show
						// the raw type string.
						typeText.setText("分类词汇");						
					} else if (language.startsWith("zh")) {
						typeText.setText("分類詞彙");						
					} else {
						typeText.setText(word.getCategory());						
					}
					
				} else {
					typeText.setText(word.getCategory());					
				}
				
			}
			
			pronounceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// only play when the hiragana is not blank
					if (!"".equals(word.getHiragana().trim())) {
						GoogleTranslateHandler googleHandler = new GoogleTranslateHandler();
						// invoke play the voice method
						googleHandler.playWithAlert(mContext, word.getHiragana().trim(), word.getCategoryFolder());						
					}					
				}
			});
			
			// A flag is appended only when position equals the current size, so flags fill in the
			// order rows are first shown. For example, showing positions 0, 1 and 2 adds three
			// flags, and redrawing row 1 adds none. The get(position) below relies on every
			// earlier position already having a flag.
			if (mIsFavoriteList.size() == position) {
				mIsFavoriteList.add(mFavoriteList.contains(word));
			}
			
			favoriteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImageButton btn = (ImageButton)view;
					
					// Decides from the stored flag rather than the button image, since recycled
					// views can carry another row's image.
					if (mIsFavoriteList.get(currentPosition)) {
						// unfavored
						btn.setImageResource(R.drawable.ic_star_hollow);
						mIsFavoriteList.set(currentPosition, false);
						// delete from database
						SqliteDataHandler dbHandler = new SqliteDataHandler(getSherlockActivity(), "favorite");
						// When mVocabType is null (favorite mode), the type in the delete comes
						// from the word's stored category.
						dbHandler.openDataBase();
						// Deletes only this list's own row: the kanji, id and type it was stored
						// with, so a favorite of another list with the same kanji stays.
						dbHandler.executeSQL("DELETE FROM favorite_vocab"
											+ " WHERE kanji='" + escapeSql(mDataSources.get(currentPosition).getKanji()) + "'"
											+ " AND vocab_id=" + mDataSources.get(currentPosition).getId()
											+ " AND type='" + escapeSql(mVocabType == null ? word.getCategory() : mVocabType) + "';");
						dbHandler.close();
						
					} else {
						// favorite
						btn.setImageResource(R.drawable.ic_star_solid);
						mIsFavoriteList.set(currentPosition, true);
						// insert into database
						String type = mVocabType;
						if (type == null && word.getCategory() != null) {
							type = word.getCategory();
						} 
						SqliteDataHandler dbHandler = new SqliteDataHandler(getSherlockActivity(), "favorite");
						dbHandler.openDataBase();
						
						// OR IGNORE makes SQLite skip the insert instead of failing when it would
						// break a table constraint.
						dbHandler.executeSQL("INSERT OR IGNORE INTO favorite_vocab" 
								+ " (type," 
								+ "vocab_id,"
								+ "kanji,"
								+ "hiragana,"
								+ "meaning) VALUES " 
								+ "('" + escapeSql(type) + "',"
								+ mDataSources.get(currentPosition).getId() + ","
								+ "'" + escapeSql(mDataSources.get(currentPosition).getKanji()) + "',"
								+ "'" + escapeSql(mDataSources.get(currentPosition).getHiragana())  + "',"
								+ "'" + escapeSql(mDataSources.get(currentPosition).getMeaning())  + "');");
						dbHandler.close();
					}					
				}
			});
			
			// check if it is favorite now
			if (mIsFavoriteList.get(position)) {
				favoriteBtn.setImageResource(R.drawable.ic_star_solid);
			} else {
				favoriteBtn.setImageResource(R.drawable.ic_star_hollow);
			}
			
			return view;
		}
	}

}
