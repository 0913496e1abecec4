/*
 * Runs a listening quiz: a button plays a kana's sound, and the user picks it from four answer
 * buttons. With test type "mistake", questions come from stored rows in mistake_kana. Otherwise a
 * random set is drawn, sized by the "kana quantity" preference. Each answer updates that table: a
 * right answer deletes the kana's row, and a wrong one inserts it and records the question index.
 * After the last question, all kanas and the wrong indexes go to mOnTestFinishedListener.
 * Otherwise resetQuiz loads the next question.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.genarator.RandomGenarator;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.vo.Kana;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KanaListenTestFragment extends BaseTestFragment {
	private Button mAnswerABtn;
	private Button mAnswerBBtn;
	private Button mAnswerCBtn;
	private Button mAnswerDBtn;
	private int mCorrectAnswer;
	private Kana[] mKanas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_kana_listen_test, container, false);
		initSorceBar();
		SharedPreferences preferences = getSherlockActivity().getSharedPreferences("ljpp",
				Context.MODE_PRIVATE);
		mIndex = 0;

		String testType = getArguments().getString("test type");

		if ("mistake".equals(testType)) {
			SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(),
					"mistake");
			sqliteDataHandler.openDataBase();
			String[] columes = new String[] { "katakana", "hiragana", "pronounce" };
			String selection = "test_type=2";
			Cursor cursor = sqliteDataHandler.get("mistake_kana", columes, selection, null, null, null,
					null, null);
			ArrayList<Kana> kanaArrayList = new ArrayList<Kana>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// Columns are read by position in the columes order: column 1 is hiragana, 0
					// is katakana and 2 is pronounce.
					Kana kana = new Kana(cursor.getString(1), cursor.getString(0), cursor.getString(2));
					kanaArrayList.add(kana);
				} while (cursor.moveToNext());
			}
			cursor.close();
			sqliteDataHandler.close();
			mKanas = kanaArrayList.toArray(new Kana[kanaArrayList.size()]);
			mQuizSize = kanaArrayList.size();
		} else {
			// The stored preference is an index into KANA_QTYS, not a count; if it is unset, index
			// 1 is used.
			mQuizSize = AppConstants.KANA_QTYS[preferences.getInt("kana quantity", 1)];
			mKanas = RandomGenarator.getRandomKanas(mQuizSize);
		}

		mWrongIndexs = new ArrayList<Integer>();
		mAnswerABtn = (Button) mRootView.findViewById(R.id.answer_a_btn);
		mAnswerBBtn = (Button) mRootView.findViewById(R.id.answer_b_btn);
		mAnswerCBtn = (Button) mRootView.findViewById(R.id.answer_c_btn);
		mAnswerDBtn = (Button) mRootView.findViewById(R.id.answer_d_btn);
		// Each tag holds the button's answer slot as a string, parsed back in onClick and compared
		// with mCorrectAnswer.
		mAnswerABtn.setTag(String.valueOf(0));
		mAnswerBBtn.setTag(String.valueOf(1));
		mAnswerCBtn.setTag(String.valueOf(2));
		mAnswerDBtn.setTag(String.valueOf(3));

		ImageButton playBtn = (ImageButton) mRootView.findViewById(R.id.test);

		// set listener for all answer buttons
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the buttons first ignores further taps until resetQuiz re-enables
				// them; after the last question they stay disabled.
				setClickableForAllButtons(false);
				if (mIndex < mQuizSize) {
					int anwserIndex = Integer.valueOf(v.getTag().toString());
					if (anwserIndex == mCorrectAnswer) {
						mRightNum++;

						// deleting from mistake test
						SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(),
								"mistake");
						sqliteDataHandler.openDataBase();
						// The distinguish key is "2" followed by the katakana, the same form the
						// insert below writes, so the delete finds the row added by an earlier
						// wrong answer.
						String sql = "DELETE FROM mistake_kana WHERE distinguish='2" + mKanas[mIndex].getKatakana()
								+ "';";
						sqliteDataHandler.executeSQL(sql);
						sqliteDataHandler.close();
					} else {
						mWrongNum++;
						// adding to mistake test
						SqliteDataHandler sqliteDataHandler = new SqliteDataHandler(getSherlockActivity(),
								"mistake");
						sqliteDataHandler.openDataBase();
						// INSERT OR IGNORE skips the row instead of failing when it would break a
						// uniqueness constraint on mistake_kana.
						String sql = "INSERT OR IGNORE INTO mistake_kana (test_type,distinguish,katakana,hiragana,pronounce) VALUES (2,'2"
								+ mKanas[mIndex].getKatakana() + "','" + mKanas[mIndex].getKatakana() + "','"
								+ mKanas[mIndex].getHiragana() + "','" + mKanas[mIndex].getPronounce() + "');";
						sqliteDataHandler.executeSQL(sql);
						mWrongIndexs.add(mIndex);
						sqliteDataHandler.close();
					}
					mIndex++;
					if (mIndex >= mQuizSize) {
						List<Kana> kanas = Arrays.asList(mKanas);
						ArrayList<Kana> kanaList = new ArrayList<Kana>(kanas);
						mOnTestFinishedListener.onTestFinished(kanaList, mWrongIndexs);
					} else {
						resetQuiz();
					}
				}
			}
		};

		mAnswerABtn.setOnClickListener(onClickListener);
		mAnswerBBtn.setOnClickListener(onClickListener);
		mAnswerCBtn.setOnClickListener(onClickListener);
		mAnswerDBtn.setOnClickListener(onClickListener);

		// set listener for play button
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against playing after mIndex has moved past the last kana.
				if (mIndex < mKanas.length) {
					FiftySoundsFragmentActivity.playSound(getSherlockActivity(), mKanas[mIndex].getPronounce());
				}
			}
		});
		resetQuiz();
		return mRootView;
	}

	private void resetQuiz() {
		Kana kana = mKanas[mIndex];
		// Math.random() * 12 lies in [0, 12) and % 4 maps it into [0, 4), giving a slot from 0 to
		// 3; for example, 0.7 gives 8.4, then 0.4, then slot 0.
		mCorrectAnswer = (int) ((Math.random() * 12.0) % 4.0);
		Kana[] answers = RandomGenarator.getRamdonAnswers(mCorrectAnswer, kana);
		Log.d("resetQuiz", "mCorrectAnswer = " + mCorrectAnswer);
		
		// choose which kana script the answers are shown in
		SharedPreferences preferences = getSherlockActivity().getSharedPreferences("ljpp",
				Context.MODE_PRIVATE);
		// Preference 2 selects katakana, 1 selects hiragana and 0 picks one at random each
		// question. The random pick works because Math.random() * 10 % 2 lies in [0, 2) and
		// truncates to 0 or 1. Any other value keeps katakana.
		int answerKanaType = preferences.getInt("kana type", 0);
		int kanaType = 0;
		switch (answerKanaType) {
		case 2:
			kanaType = 0;
			break;
		case 1:
			kanaType = 1;
			break;
		case 0:
			kanaType = (int) ((Math.random() * 10.0) % 2.0);
			break;
		default:
			break;
		}
		// A kanaType above 0 shows hiragana and 0 shows katakana; answers is read at indices 0 to
		// 3, one per button.
		mAnswerABtn.setText(kanaType > 0 ? answers[0].getHiragana() : answers[0].getKatakana());
		mAnswerBBtn.setText(kanaType > 0 ? answers[1].getHiragana() : answers[1].getKatakana());
		mAnswerCBtn.setText(kanaType > 0 ? answers[2].getHiragana() : answers[2].getKatakana());
		mAnswerDBtn.setText(kanaType > 0 ? answers[3].getHiragana() : answers[3].getKatakana());
		refreshScoreBar();
		setClickableForAllButtons(true);
	}

	private void setClickableForAllButtons(Boolean isClickable) {
		mAnswerABtn.setClickable(isClickable);
		mAnswerBBtn.setClickable(isClickable);
		mAnswerCBtn.setClickable(isClickable);
		mAnswerDBtn.setClickable(isClickable);
	}

}
