/*
 * Builds the result screen of a kana test from two arguments: the kanas that were asked and the
 * positions answered wrongly. The counts feed the inherited score bar. The adapter colours each
 * row by looking its position up in the same wrong list, so both arguments must come from the same
 * run. Each row also has a button that plays the kana's sound.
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
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.vo.Kana;

import java.util.ArrayList;

/**
 * Shows the score and one row per kana of a finished kana test, flagged right or wrong.
 */
public class KanaTestResultFragment extends BaseTestFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_common_test_result, container, false);

		// initSorceBar runs before the counts are filled in and refreshScoreBar runs after, so the
		// bar shows the counts worked out below.
		initSorceBar();

		ListView listView = (ListView) mRootView.findViewById(R.id.result_list);
		// The wrong indexes are positions in the kana list, both from the same test run.
		mWrongIndexs = (ArrayList<Integer>) getArguments().getSerializable("wrong indexs");
		ArrayList<Kana> kanas = (ArrayList<Kana>) getArguments().getSerializable("result word");

		// With 46 kanas and 6 wrong indexes, this gives 46 asked, 40 right and 6 wrong.
		mQuizSize = kanas.size();
		mRightNum = kanas.size() - mWrongIndexs.size();
		mWrongNum = mWrongIndexs.size();
		refreshScoreBar();

		listView.setAdapter(new KanaResultAdapter(getSherlockActivity(), kanas));
		return mRootView;
	}

	private class KanaResultAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Kana> mKanas;

		public KanaResultAdapter(Context context, ArrayList<Kana> kanas) {
			mContext = context;
			mKanas = kanas;
		}

		public int getCount() {
			return mKanas.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so the text, the flag colour and the button listener are all
				// set on every call to clear what an earlier kana left behind.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.customize_result_list_view, null);
			}
			final Kana kana = mKanas.get(position);

			TextView kanaText = (TextView) convertView.findViewById(R.id.hiragana);
			kanaText.setText(kana.getHiragana() + "  " + kana.getKatakana() + "  " + kana.getPronounce());

			View correctFlagView = convertView.findViewById(R.id.correct_flag);
			// contains boxes the position and compares by value, so position 3 matches a stored 3
			// and turns the flag red.
			correctFlagView.setBackgroundResource(mWrongIndexs.contains(position) ? R.color.red_1 : R.color.green_2);

			ImageButton pronounceBtn = (ImageButton) convertView.findViewById(R.id.pronounce_btn);
			pronounceBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener captures this row's kana, so a reused row's button plays the
					// kana the row now shows.
					FiftySoundsFragmentActivity.playSound(mContext, kana.getPronounce());
				}
			});
			return convertView;
		}
	}
}
