/*
 * Runs a kana pronunciation quiz. It builds the item list in one of two ways. With the "mistake"
 * test type it reads the pronounce mistakes (test_type 1) from the mistake database. Otherwise it
 * draws a random set whose size comes from a saved preference. The two spinners build a romanized
 * answer from a consonant prefix and a vowel ending, and the user may also edit it by hand. Each
 * tap on the next button grades the current item, updates the score counters and the mistake
 * table, and then either shows the next item through resetQuiz or passes the whole list and the
 * wrong indexes to the finish listener.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.genarator.RandomGenarator;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.vo.Kana;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * use to quiz kana pronounce<br>
 * user input a kana's pronounce , then check if right or wrong<br>
 */
public class KanaPronounceTestFragment extends BaseTestFragment {
	/**
	 * The left spinner offers consonant prefixes and the right spinner offers vowel endings. Their
	 * selections are stored in mLeftPronounceStr and mRightPronounceStr.
	 */
	private Spinner mLeftSpinner, mRightSpinner;
	private EditText mPronounceET;
	/**
	 * Holds the quiz items in order. mIndex points at the item on screen, and wrong answers are
	 * recorded as indexes into this array.
	 */
	private Kana[] mKanas;
	/**
	 * resetPronounce joins these two strings to form the answer text. The prefix is stored as
	 * empty when "-" is chosen.
	 */
	private String mLeftPronounceStr, mRightPronounceStr;
	private TextView mTestTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_kana_pronounce_test, container, false);
		initSorceBar();
		SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		// The quiz restarts from the first item each time the view is created.
		mIndex = 0;
		String testType = getArguments().getString("test type");
		// Only "mistake" reviews earlier misses. Any other value, including null, takes the random
		// branch.
		if("mistake".equals(testType)) {
			SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
			sqliteDataHandler.openDataBase();
			// Type 1 rows are the pronounce mistakes; the grading code below writes the same type.
			String[] columns = new String[]{"katakana", "hiragana", "pronounce"};
			String selection = "test_type=1";
			Cursor cursor = sqliteDataHandler.get("mistake_kana", columns, selection, null, null, null, null, null);
			ArrayList<Kana> kanaArrayList = new ArrayList<Kana>();
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					// The cursor indexes follow the columns array, so the constructor gets
					// hiragana, then katakana, then pronounce.
					Kana kana = new Kana(cursor.getString(1), cursor.getString(0), cursor.getString(2));
					kanaArrayList.add(kana);
				} while(cursor.moveToNext());
			}
			cursor.close();
			sqliteDataHandler.close();
			mKanas = kanaArrayList.toArray(new Kana[kanaArrayList.size()]);
			// The quiz length equals the number of stored mistake rows.
			mQuizSize = kanaArrayList.size();
		} else {
			// The "kana quantity" preference is an index into KANA_QTYS, not a count. It defaults
			// to index 1.
			mQuizSize = AppConstants.KANA_QTYS[settings.getInt("kana quantity", 1)];
			mKanas = RandomGenarator.getRandomKanas(mQuizSize);
		}
		refreshScoreBar();
		
		mTestTextView = ((TextView)mRootView.findViewById(R.id.test));
		mPronounceET = (EditText)mRootView.findViewById(R.id.pronounce);
		mRightSpinner = (Spinner)mRootView.findViewById(R.id.right_spinner);
		mLeftSpinner = (Spinner)mRootView.findViewById(R.id.left_spinner);
		Button nextBtn = (Button)mRootView.findViewById(R.id.next);
		
		// "-" means no prefix, so a vowel alone can be built. The endings also include "n".
		String[] leftStrs = new String[]{"-","b","by","ch","d","f","g","gy","h","hy","j","k","ky","m","my","n","ny","p","py","r","ry","s","sh","t","ts","w","y","z"};
		String[] rightStrs = new String[]{"a","i","u","e","o","n"};
		
		// setup left spinner
		ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, leftStrs);
		leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLeftSpinner.setAdapter(leftAdapter);
		
		// setup right spinner
		ArrayAdapter<String> rightAdapter = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, rightStrs);
		rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRightSpinner.setAdapter(rightAdapter);
		
		// left spinner item selected
		mLeftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The text is read only when the callback supplies a row view.
				if (null != view) {
					TextView textView = (TextView) view;
					// For example, "-" with "a" gives "a", and "ky" with "o" gives "kyo".
					mLeftPronounceStr = "-".equals(textView.getText().toString())?"":textView.getText().toString();
					// Any change of selection overwrites whatever the user typed in the field.
					resetPronounce();
				}
			}
		});
		
		// right spinner item selected
		mRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (null != view) {
					TextView textView = (TextView) view;
					mRightPronounceStr = textView.getText().toString();
					resetPronounce();
				}
			}
		});
		
		// set next button listener
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks stay disabled while the item is graded and the next item is shown. They
				// are turned back on at the end of this branch.
				v.setClickable(false);
				if(mIndex < mQuizSize) {
					String pronounceText = mPronounceET.getText().toString();
					// Typing "du" is graded as "zu".
					if("du".equals(pronounceText)) {
						pronounceText = "zu";
					}
					// The comparison is an exact, case-sensitive match against the stored
					// pronounce.
					if(mKanas[mIndex].getPronounce().equals(pronounceText)) {
						mRightNum++;
						// delete right answer from mistake kana list
						SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
						sqliteDataHandler.openDataBase();
						// The row key is "1" followed by the katakana, the same key the insert
						// below builds. A correct answer therefore removes only this kana's
						// pronounce-test mistake.
						sqliteDataHandler.executeSQL("DELETE FROM mistake_kana WHERE distinguish='1"+mKanas[mIndex].getKatakana()+"';");
						sqliteDataHandler.close();
					} else {
						mWrongNum++;
						// insert wrong answer into mistake kana list
						SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(), "mistake");
						sqliteDataHandler.openDataBase();
						// OR IGNORE makes SQLite skip the row when a table constraint rejects it,
						// instead of failing the statement.
						sqliteDataHandler.executeSQL("INSERT OR IGNORE INTO mistake_kana "+
								"(test_type,distinguish,katakana,hiragana,pronounce) VALUES "+
								"(1,'1"+mKanas[mIndex].getKatakana()+"','"+mKanas[mIndex].getKatakana()+"','"+mKanas[mIndex].getHiragana()+"','"+mKanas[mIndex].getPronounce()+"');");
						// The finish listener receives these indexes to identify the wrong items.
						mWrongIndexs.add(mIndex);
						sqliteDataHandler.close();
					}
					mIndex++;
					// When the last item comes up, the button shows the completed label. For
					// example, with 10 items it changes after the ninth answer, when mIndex
					// becomes 9.
					if(mIndex == mQuizSize-1) {
						String completed = getResources().getString(R.string.completed);
						((Button)v).setText(completed);
					}
					// After the last item, resetQuiz is not called, because it would read past the
					// end of mKanas. The listener gets a list copy of the items instead.
					if(mIndex >=mQuizSize) {
						List<Kana> kanas = Arrays.asList(mKanas);
						ArrayList<Kana> kanaList = new ArrayList<Kana>(kanas);
						mOnTestFinishedListener.onTestFinished(kanaList, mWrongIndexs);
					} else {
						resetQuiz();
					}
					v.setClickable(true);
				}
			}
			});
		
		// Shows the first item before the view is returned.
		resetQuiz();
		return mRootView;
	}
	
	private void resetPronounce() {
		mPronounceET.setText(mLeftPronounceStr+mRightPronounceStr);
	}
	
	/**
	 * Shows the current item in the script chosen by the "kana type" preference, moves both
	 * spinners back to their first entries and refreshes the score bar.
	 */
	private void resetQuiz() {
		SharedPreferences settings = getSherlockActivity().getSharedPreferences("ljpp", Context.MODE_PRIVATE);
		int kanaType = settings.getInt("kana type", 0);
		int randomKanaType = 0;
		// 0: katakana and hiragana, 1: hiragana, 2: katakana
		switch (kanaType) {
		case 0:
			// (int)(Math.random()*10) gives 0 to 9, and %2 turns that into 0 or 1, so each script
			// is chosen about half the time.
			randomKanaType = (int)(Math.random()*10)%2;
			break;
		case 1:
			randomKanaType = 1;
			break;
		case 2:
			// 0 makes the ternary below show katakana.
			randomKanaType = 0;
			break;

		default:
			break;
		}
		mTestTextView.setText(randomKanaType > 0 ? mKanas[mIndex].getHiragana():mKanas[mIndex].getKatakana());
		mLeftSpinner.setSelection(0);
		mRightSpinner.setSelection(0);
		refreshScoreBar();
		// Rewrites the field from the stored prefix and ending, which discards any answer typed
		// for the previous item.
		resetPronounce();
	}
	
}
