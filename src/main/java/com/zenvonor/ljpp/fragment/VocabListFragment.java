/*
 * Builds a read-only vocabulary list for one tab. Numbers and clock times are generated in code,
 * while daily words, category lessons and JLPT pages are read from SQLite databases through
 * SqliteHandler. onCreateView reads the "type" argument (plus "name", "page index" and "level"
 * where a loader needs them), runs one loader, and hands the resulting list to the shared
 * VocabularyAdapter. Each database loader picks the meaning column from the default locale and
 * closes its cursor and handler before returning. Words built here are never given an id.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.adapter.VocabularyAdapter;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.genarator.NumberGenarator;
import com.zenvonor.ljpp.genarator.TimeGenarator;
import com.zenvonor.ljpp.handler.SqliteHandler;
import com.zenvonor.ljpp.vo.Word;

import java.util.ArrayList;
import java.util.Locale;

public class VocabListFragment extends SherlockFragment {

	private View mRootView;
	private ArrayList<Word> mDataSources;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_vocab_list, container,
				false);
		// get the arguments of this fragment
		Bundle arguments = getArguments();
		int type = arguments.getInt("type");
		// Only the date type uses this, to pick which daily tab to load.
		String name = arguments.getString("name");
		
		switch (type) {
		// get data depends on its type
		case AppConstants.ARG_VOCAB_TYPE_NUMBER:
			mDataSources = getNumberVocabs();
			break;

		case AppConstants.ARG_VOCAB_TYPE_DATE:
			mDataSources = getDailyVocabs(name);
			break;
			
		case AppConstants.ARG_VOCAB_TYPE_TIME:
			mDataSources = getTimeVocabs();
			break;
			
		case AppConstants.ARG_TYPE_CATEGORY:
			// Zero-based; getCategoryVocabs adds one to get the lesson number.
			int pageIndex = arguments.getInt("page index", 0);
			mDataSources = getCategoryVocabs(pageIndex);
			break;

		case AppConstants.ARG_TYPE_JLPT:
			int level = arguments.getInt("level", 5);
			int index = arguments.getInt("page index", 0);
			mDataSources = getJLPTVocabs(index, level);
			break;
			
		default:
			// others
			mDataSources = new ArrayList<Word>();
			break;
		}
		// get data sources and pass it to adapter
		VocabularyAdapter vocabAdapter = new VocabularyAdapter(getActivity(), mDataSources);
		// set the adapter to the list view
		ListView listView = (ListView)mRootView.findViewById(R.id.list_view);
		listView.setAdapter(vocabAdapter);
		
		return mRootView;
	}
	
	/**
	 * retrieve number vocabularies
	 * 
	 * @return the vocabularies of number
	 */
	private ArrayList<Word> getNumberVocabs() {
		ArrayList<Word> dataSources = new ArrayList<Word>();		
		// Builds one word per NUMBER_ARABIC entry, in array order. The meaning is the numeral text
		// itself, and the generators derive its hiragana and kanji from that same text.
		for (int i=0; i<AppConstants.NUMBER_ARABIC.length; i++) {
			Word word = new Word();
			word.setMeaning(AppConstants.NUMBER_ARABIC[i]);
			word.setHiragana(NumberGenarator.getHiragana(AppConstants.NUMBER_ARABIC[i]));
			word.setKanji(NumberGenarator.getKanji(AppConstants.NUMBER_ARABIC[i]));
			word.setCategory("number");
			dataSources.add(word);
		}
		return dataSources;
	}
	
	/**
	 * retrieve daily vocabularies
	 * 
	 *  
	 * @return all daily vocabularies
	 */
	private ArrayList<Word> getDailyVocabs(String name) {
		ArrayList<Word> dataSources = new ArrayList<Word>();		
		// Daily words are read from the database named "1".
		SqliteHandler dbHandler = new SqliteHandler(getActivity(), "1");
		dbHandler.openDataBase();
		String tableName = "daily_vocabulary";
		String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		String[] columns;
		if ("zh_CN".equalsIgnoreCase(language)) {
			columns = new String[]{
					"_id", "type",
					"kanji", "hiragana",
					"simplified_chinese" };
		} else if (language.startsWith("zh")) {
			columns = new String[]{
					"_id", "type",
					"kanji", "hiragana",
					"traditional_chinese"};
		} else {
			columns = new String[] { "_id",
					"type", "kanji",
					"hiragana", "english" };
		}
		// The tab name is matched case-insensitively against DATE_TAB_TAGS entries 0, 1 and 2,
		// selecting type=1, 2 or 3. Any other name leaves the selection empty.
		String selection = "";
		if (AppConstants.DATE_TAB_TAGS[0].equalsIgnoreCase(name)) {
			selection = "type=1";
		} else if (AppConstants.DATE_TAB_TAGS[1].equalsIgnoreCase(name)) {
			selection = "type=2";
		} else if (AppConstants.DATE_TAB_TAGS[2].equalsIgnoreCase(name)) {
			selection = "type=3";		
		}
		String orderBy = columns[0];
		Cursor cursor = dbHandler.get(tableName, columns, selection, null, null, null, orderBy, null);
		
		if (cursor != null & cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Word word = new Word();
				// Indexes follow the columns array: 2 kanji, 3 hiragana, 4 meaning. The _id column
				// is read but not copied.
				word.setHiragana(cursor.getString(3));
				word.setKanji(cursor.getString(2));
				word.setMeaning(cursor.getString(4));
				word.setCategory("daily");
				dataSources.add(word);
			} while (cursor.moveToNext());
		}
		// close the database once we applied it
		cursor.close();
		dbHandler.close();
		
		return dataSources;
	}
	
	private ArrayList<Word> getTimeVocabs() {
		ArrayList<Word> dataSources = new ArrayList<Word>();		
		// Produces twelve entries, for hours 1 through 12.
		for (int hour=1; hour < 13; hour++) {
			// The same number is passed as both hour and minute, so entry 7 describes 7:07.
			String hiragana = TimeGenarator.getTimeHiragana(hour, hour);
			String kanji = TimeGenarator.getTimeKanji(hour, hour);
			String meaning = "";
			
			// Zero-pads both parts: hour 7 gives "07 : 07", and hour 11 gives "11 : 11".
			if (hour < 10) {
				meaning = "0" + hour + " : 0"  + hour;
			} else {
				meaning = hour + " : "  + hour;
			}
			
			Word word = new Word(hiragana, kanji, meaning, "time");
			dataSources.add(word);
		}
		
		return dataSources;
	}
	
	/**
	 * get the vocabularies for category
	 * 
	 * @param lesson: the lesson id of the category data
	 * @return a word list object 
	 */
	public ArrayList<Word> getCategoryVocabs(int lesson) {
		// Page 0 reads lesson=1.
		lesson++;
		String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		ArrayList<Word> dataSources = new ArrayList<Word>();
		SqliteHandler dbHandler = new SqliteHandler(getSherlockActivity(), AppConstants.CATEGORY_DATABASE);
		dbHandler.openDataBase();
		String selection = "lesson=" + lesson;
		
		String[] columns;
		// zh_CN selects simplified Chinese, any other zh locale selects traditional Chinese, and
		// everything else selects English.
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
				word.setHiragana(cursor.getString(3));
				word.setKanji(cursor.getString(2));
				word.setMeaning(cursor.getString(4));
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
	 * @param page: the paging page for which the user want to get
	 * @param level: the jlpt level of the vocabularies
	 * @return a word list object
	 */
	public ArrayList<Word> getJLPTVocabs(int page, int level) {
		// get the current page size
		SharedPreferences sp = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		// The preference stores an index into JLPT_PAGE_SIZES, defaulting to 1, not the size
		// itself.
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
		// The limit string is "offset,count". With pageSize 50 and page 2 it is "100,50", i.e.
		// rows 101 to 150 by _id.
		Cursor cursor = dbHandler.get("jlpt", columns, null, null, null, null, orderBy, page*pageSize + "," + pageSize);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Word word = new Word();
				word.setHiragana(cursor.getString(3));
				word.setKanji(cursor.getString(2));
				word.setMeaning(cursor.getString(4));
				// The category here is "JLPT 3" style, with no N.
				word.setCategory("JLPT " + level);
				dataSources.add(word);				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		dbHandler.close();
		
		return dataSources;
	}
	
	public ArrayList<Word> getDataSources() {
		return mDataSources;
	}

}
