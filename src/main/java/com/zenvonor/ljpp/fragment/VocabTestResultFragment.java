/*
 * Shows a finished vocabulary test: the score bar and a list of each tested word with its
 * hiragana, meaning and kanji, a right-or-wrong flag, and a pronounce button. onCreateView reads
 * the word list from the "result word" argument and the wrong positions from "wrong indexs". It
 * derives the scores from their sizes and hands the list to the adapter. The adapter reads the
 * fragment's mWrongIndexs to colour each row's flag.
 */
package com.zenvonor.ljpp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;
import com.zenvonor.ljpp.vo.Word;

import java.util.ArrayList;

public class VocabTestResultFragment extends BaseTestFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_common_test_result,
				container, false);
		
		initSorceBar();

		ListView resultList = (ListView) mRootView.findViewById(R.id.result_list);
		mWrongIndexs = (ArrayList<Integer>) getArguments().getSerializable("wrong indexs");
		ArrayList<Word> dataSources = (ArrayList<Word>) getArguments().getSerializable("result word");
		
		mQuizSize = dataSources.size();
		// For example, 20 words with 3 wrong indexes give 17 right and 3 wrong.
		mRightNum = dataSources.size() - mWrongIndexs.size();
		mWrongNum = mWrongIndexs.size();
		
		refreshScoreBar();
		VocabularyResultAdapter adapter = new VocabularyResultAdapter(getSherlockActivity(), dataSources);
		resultList.setAdapter(adapter);

		return mRootView;
	}

	public class VocabularyResultAdapter extends BaseAdapter{

		private ArrayList<Word> mDataSources;
		private Context mContext;
		public VocabularyResultAdapter(Context context, ArrayList<Word> dataSources) {
			mContext = context;
			mDataSources = dataSources;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so the click listener below plays this row's word.
			final Word word = mDataSources.get(position);
			
			// Recycled views are reused, so every field below is set again on each call to clear
			// the previous row's data.
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.customize_vocab_result_list_view, null);
			}
			
			TextView hiraganaText = (TextView) convertView.findViewById(R.id.hiragana_text);
			TextView meaningText = (TextView) convertView.findViewById(R.id.meaning_text);
			TextView kanjiText = (TextView) convertView.findViewById(R.id.kanji_text);
			
			hiraganaText.setText(word.getHiragana());
			meaningText.setText(word.getMeaning());
			kanjiText.setText(word.getKanji());
			
			ImageButton pronounceBtn = (ImageButton) convertView.findViewById(R.id.pronounce_btn);
			// A new listener is set on each bind so a recycled button plays its current word, not
			// the one it showed before.
			pronounceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// Blank readings are skipped; the trimmed reading and the word's category are
					// passed to playWithAlert.
					if (!"".equals(word.getHiragana().trim())) {
						GoogleTranslateHandler translate = new GoogleTranslateHandler();
						translate.playWithAlert(mContext, word.getHiragana().trim(), word.getCategory());
					}
				}
			});
			View correctFlag = convertView.findViewById(R.id.correct_flag);
			// A row's flag is red when its list position is among the wrong indexes, and green
			// otherwise.
			if(mWrongIndexs.contains(position)) {
				correctFlag.setBackgroundResource(R.color.red_1);
			} else {
				correctFlag.setBackgroundResource(R.color.green_2);
			}
			return convertView;
		}
		
	}
}
