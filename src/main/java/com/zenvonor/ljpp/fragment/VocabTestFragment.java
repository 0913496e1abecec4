/*
 * Runs a four-choice vocabulary quiz in which the screen shows a word's meaning and the player
 * picks its hiragana reading from four buttons. onCreateView takes a word list from the arguments
 * or, when none is given, loads one from the SQLite table named by the "table" argument. It
 * shuffles the list and wires all four buttons to one click handler. resetQuiz fills the buttons
 * for the word at mIndex. The handler scores the pick, deletes a correctly answered word from
 * mistake_vocab or inserts a missed one, and advances mIndex until every word is answered, then
 * passes the list and the wrong indexes to the finish listener.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.genarator.KanaTransferGenarator;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.handler.SqliteHandler;
import com.zenvonor.ljpp.vo.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class VocabTestFragment extends BaseTestFragment{
	
	private TextView mTestTextView;
	private Button mAnswerABtn, mAnswerBBtn, mAnswerCBtn, mAnswerDBtn;
	private String mTable;
	/**
	 * Quiz words in the shuffled order that mIndex walks; the same list goes to the finish
	 * listener.
	 */
	ArrayList<Word> mDataSources;
	/**
	 * Slot 0 to 3 (buttons A to D) holding the right reading; the click handler compares button
	 * text, not this slot.
	 */
	private int mCorrectAnswer;
	private Boolean mIsRandomTest;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_vocab_test, container, false);

		initSorceBar();
		
		// Positions in mDataSources answered wrongly, in answer order.
		mWrongIndexs = new ArrayList<Integer>();
		mTestTextView = (TextView) mRootView.findViewById(R.id.test);
		mAnswerABtn = (Button) mRootView.findViewById(R.id.answer_a_btn);
		mAnswerBBtn = (Button) mRootView.findViewById(R.id.answer_b_btn);
		mAnswerCBtn = (Button) mRootView.findViewById(R.id.answer_c_btn);
		mAnswerDBtn = (Button) mRootView.findViewById(R.id.answer_d_btn);
		// A supplied list skips every database query, and mTable then stays null, so the
		// wrong-answer insert takes each word's category instead.
		mDataSources = (ArrayList<Word>) getArguments().getSerializable("dataSources");
		mIsRandomTest = getArguments().getBoolean("random", Boolean.FALSE);
		
		if (mDataSources == null) {
			mTable = getArguments().getString("table");
			int lesson = getArguments().getInt("lesson", 1);
			mDataSources = new ArrayList<Word>();
			
			// The table name picks the database: "category_vocab" uses the category database,
			// names starting with "jlpt" use a per-level JLPT database, and any other name uses
			// the mistake database; mTable must be non-null here.
			String db = "";
			if ("category_vocab".equals(mTable)) {
				db = AppConstants.CATEGORY_DATABASE;
			} else if (mTable.startsWith("jlpt")) {
				db = "jlpt";
			} else {
				db = "mistake";
			}
	
			Cursor cursor = null;
	
			if("mistake".equals(db)) {
				SqliteDataHandler handle = new SqliteDataHandler(getSherlockActivity(),
						db);
				handle.openDataBase();
	
				// Mistake rows already store the meaning, so no language choice is made, and all
				// rows load in _id order with no lesson filter.
				String[] columns = { "_id", "kanji", "hiragana", "meaning" };
				String selection = null;
				String orderBy = columns[0];
	
				cursor = handle.get(mTable, columns, selection, null, null, null,
						orderBy, null);
	
				handle.close();
			} else if (AppConstants.CATEGORY_DATABASE.equals(db)) {
	
				SqliteHandler handle = new SqliteHandler(getSherlockActivity(), db);
				handle.openDataBase();
	
				String selection;
				String orderBy;
				String[] columns;
				String limit = null;
				
				// Language plus country: "zh_CN" reads simplified Chinese meanings, any other "zh"
				// locale such as "zh_TW" reads traditional, and everything else reads English.
				String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
				
				if("zh_CN".equalsIgnoreCase(language)) {
					columns = new String[]{"_id", "kanji", "hiragana", "simplified_chinese"};
				} else if(language.startsWith("zh")){
					columns = new String[]{"_id", "kanji", "hiragana", "traditional_chinese"};
				} else {
					columns = new String[]{"_id", "kanji", "hiragana", "english"};
				}
				
				if (mIsRandomTest) {
					SharedPreferences sharedPrefs = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
					// The preference stores an index into RANDMON_VOCAB_QTYS (default 1), not the
					// quantity itself.
					int size = AppConstants.RANDMON_VOCAB_QTYS[sharedPrefs.getInt("random vocab quantity", 1)];
					
					// Random order with a LIMIT samples that many words from the whole table,
					// ignoring lessons.
					orderBy ="RANDOM()";
					selection = null;
					limit = String.valueOf(size);
				} else {
					// Without random mode the test covers one whole lesson in _id order.
					selection = "lesson=" + lesson;
					orderBy = columns[0];
				}
	
				cursor = handle.get(mTable, columns, selection, null, null, null,
						orderBy, limit);
	
				handle.close();
			} else if ("jlpt".equals(db)) {
				int level = getArguments().getInt("level", 5);
				
				// The level is appended to the database name, so level 5 opens "jlpt_5".
				SqliteHandler handle = new SqliteHandler(getSherlockActivity(), db + "_" + level);
				handle.openDataBase();
				
				// For JLPT tables, the lesson argument counts pages of size taken from the "page
				// size" preference.
				int page = lesson;
	
				SharedPreferences sharedPrefs = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
				int size = AppConstants.JLPT_PAGE_SIZES[sharedPrefs.getInt("page size", 1)];
	
				String orderBy;
				String limit;
				String[] columns;
				
				String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
				
				if("zh_CN".equalsIgnoreCase(language)) {
					columns = new String[]{"_id", "kanji", "hiragana", "simplified_chinese"};
				} else if(language.startsWith("zh")){
					columns = new String[]{"_id", "kanji", "hiragana", "traditional_chinese"};
				} else {
					columns = new String[]{"_id", "kanji", "hiragana", "english"};
				}
				
				if (mIsRandomTest) {
					size = AppConstants.RANDMON_VOCAB_QTYS[sharedPrefs.getInt("random vocab quantity", 1)];
					
					orderBy ="RANDOM()";
					limit = String.valueOf(size);
				} else {
					orderBy = columns[0];
					// SQLite "offset,count" form: page 3 with size 20 gives "40,20", which is rows
					// 41 to 60.
					limit = (page-1) * size + "," + size;
				}
	
				cursor = handle.get(mTable, columns, null,
						null, null, null, orderBy, limit);
	
				handle.close();
			}		
	
			if (cursor != null & cursor.getCount() > 0) {
	
				// Column indexes follow the columns arrays: 0 is _id, 1 is kanji, 2 is hiragana
				// and 3 is the meaning column.
				cursor.moveToFirst();
				do {
					Word word = new Word();
					word.setId(cursor.getInt(0));
					word.setHiragana(cursor.getString(2));
					word.setKanji(cursor.getString(1));
					word.setMeaning(cursor.getString(3));
					mDataSources.add(word);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		// A time-based seed makes the order differ on each run, for supplied lists too.
		long seed = System.nanoTime();
		Collections.shuffle(mDataSources, new Random(seed));
		
		// Fixed here; the click handler ends the test once mIndex reaches this size.
		mQuizSize = mDataSources.size();
		
		refreshScoreBar();
		
		// With no words, no question is set up and the buttons keep their layout text.
		if(mDataSources.size() != 0) {
			resetQuiz();
		}
		
		View.OnClickListener btnOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// The buttons stay disabled until resetQuiz turns them back on, so repeated taps
				// cannot score one question twice.
				setClickableForAllButtons(false);
				Button selectedBtn = (Button) clickedView;
				// Drops the three-character label such as "A. " that resetQuiz puts before each
				// option, leaving only the reading to compare.
				String answer = selectedBtn.getText().subSequence(3, selectedBtn.getText().length()).toString();
				if (mIndex < mQuizSize) {
					//Right
					if(answer.equals(mDataSources.get(mIndex).getHiragana())) {
						mRightNum ++;
						
						SqliteDataHandler handle = new SqliteDataHandler(getSherlockActivity(),
								"mistake");
						handle.openDataBase();
						
						// Deletes every mistake row with this kanji, whichever table the row came
						// from.
						handle.executeSQL("DELETE FROM mistake_vocab WHERE kanji='" + escapeSql(mDataSources.get(mIndex).getKanji()) + "';");
						
						
						handle.close();
					} else {
						//Wrong
						mWrongNum ++;
						
						SqliteDataHandler handle = new SqliteDataHandler(getSherlockActivity(),
								"mistake");
						handle.openDataBase();
						
						// With OR IGNORE, an insert the table rejects becomes a no-op instead of
						// an error. A supplied word list has no table, so its words give their own
						// type.
						handle.executeSQL("INSERT OR IGNORE INTO mistake_vocab (table_type,vocab_id,"
								+ "kanji,hiragana,meaning) VALUES ('" + escapeSql(mTable == null ? mDataSources.get(mIndex).getCategory() : mTable) + "'"
								+","+ mDataSources.get(mIndex).getId()
								+",'"+ escapeSql(mDataSources.get(mIndex).getKanji())
								+"','"+ escapeSql(mDataSources.get(mIndex).getHiragana())
								+"','"+ escapeSql(mDataSources.get(mIndex).getMeaning())+"');");
						
						// Only misses are recorded; the finish listener receives these positions
						// together with mDataSources.
						mWrongIndexs.add(mIndex);
						handle.close();
					}
				}
				// Advances after every click, so a question is never shown twice.
				mIndex ++;
				if (mIndex < mQuizSize) {
					resetQuiz();
				} else {
					//Finish test and display result
					mOnTestFinishedListener.onTestFinished(mDataSources, mWrongIndexs);
				}			
			}
		};
		
		mAnswerABtn.setOnClickListener(btnOnClickListener);
		mAnswerBBtn.setOnClickListener(btnOnClickListener);
		mAnswerCBtn.setOnClickListener(btnOnClickListener);
		mAnswerDBtn.setOnClickListener(btnOnClickListener);

		return mRootView;
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private void resetQuiz() {
        ArrayList<String> answers = new ArrayList<String>();
        // Math.random() * 100 lies in [0, 100), and % 4 maps it to 0..3; for example 57.3 % 4 =
        // 1.3, which casts to 1 (button B).
        mCorrectAnswer = (int) ((Math.random() * 100) % 4);
        for(int i = 0 ; i < 4 ; i ++)
        {
            // Each slot other than the correct one gets a generated distractor.
            if(mCorrectAnswer != i)
            {
                Boolean isSame = false;
                String answer = "";
                // A candidate is checked against the correct reading and the options already in
                // the list.
                for(int j = 0 ; j < 3  ; j ++) {
                	answer = KanaTransferGenarator.kanaTransfer(mDataSources.get(mIndex).getHiragana());
                    isSame = answers.contains(answer) || mDataSources.get(mIndex).getHiragana().equals(answer);
                    if(!isSame) {
                    	break;
                    }
                }
                
                int k = 0;
                // Runs only if all three kanaTransfer tries clashed: the first two retries use
                // kanaTransferMessUp, later ones randomKana, with no cap, so the loop ends only
                // when a unique candidate appears.
                while(isSame) {
                	isSame = false;
                	if(k < 2) {
                		answer = KanaTransferGenarator.kanaTransferMessUp(mDataSources.get(mIndex).getHiragana());
                	} else {
                		answer = KanaTransferGenarator.randomKana(mDataSources.get(mIndex).getHiragana());
                	}
                	isSame = answers.contains(answer) || mDataSources.get(mIndex).getHiragana().equals(answer);
                	k ++;
                }
                
                answers.add(answer);
            } else {
                // The correct slot holds the exact stored hiragana, which the click handler
                // compares against.
                answers.add(mDataSources.get(mIndex).getHiragana());
            }
        }
        
        mAnswerABtn.setText(Html.fromHtml("<font color=#75C8A9>A. </font>" + answers.get(0)));
		mAnswerBBtn.setText(Html.fromHtml("<font color=#75C8A9>B. </font>" + answers.get(1)));
		mAnswerCBtn.setText(Html.fromHtml("<font color=#75C8A9>C. </font>" + answers.get(2)));
		mAnswerDBtn.setText(Html.fromHtml("<font color=#75C8A9>D. </font>" + answers.get(3)));
		
		// The greedy pattern removes everything from the first opening parenthesis (ASCII or
		// full-width) to the last closing one, so "eat (formal)" becomes "eat ".
		String meanning = mDataSources.get(mIndex).getMeaning().replaceAll("[(\uff08].*[\uff09)]", "");
		mTestTextView.setText(meanning);
		
		// Re-enables the buttons that the click handler turned off.
		setClickableForAllButtons(true);
		
		refreshScoreBar();
	}
	
	private void setClickableForAllButtons(Boolean isClickable) {
		mAnswerABtn.setClickable(isClickable);
		mAnswerBBtn.setClickable(isClickable);
		mAnswerCBtn.setClickable(isClickable);
		mAnswerDBtn.setClickable(isClickable);
	}
}
