/*
 * Shows the outcome of a finished quiz. It reads the prompt list and the wrong-index list from the
 * arguments under "wrong indexs" and "result word", derives the score bar from their sizes, and
 * lists every prompt with a red or green flag and a pronounce button. The adapter relies on each
 * list position equalling the question index stored in the wrong indexes.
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

import java.util.ArrayList;

public class DailyTestResultFragment extends BaseTestFragment {
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(
				R.layout.fragment_common_test_result, container, false);
		
		initSorceBar();
		
		ListView listView = (ListView)mRootView.findViewById(R.id.result_list);
		
		// Stored in the inherited field so that the adapter's rows can check it.
		mWrongIndexs = (ArrayList) getArguments().getSerializable("wrong indexs");
		ArrayList<String> testStrs = (ArrayList)getArguments().getSerializable("result word");
		
		// For example, 20 prompts with 3 wrong indexes give a right count of 17 and a wrong count
		// of 3.
		mQuizSize = testStrs.size();
		mRightNum = testStrs.size() - mWrongIndexs.size();
		mWrongNum = mWrongIndexs.size();
		refreshScoreBar();
		
		DailyTestListAdapter adapter = new DailyTestListAdapter(getSherlockActivity(), 
				testStrs);
		listView.setAdapter(adapter);
		
		return mRootView;
	}
	
	private class DailyTestListAdapter extends BaseAdapter {
		
		private Context mContext;
		private ArrayList<String> mTestStrs;
		
		public DailyTestListAdapter (Context context, ArrayList<String> testStrs) {
			mContext = context;
			mTestStrs = testStrs;
		}
		public int getCount() {
			return mTestStrs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row is reused, so every field set below is set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.customize_result_list_view, null);
			}
			
			final String testStr = mTestStrs.get(position);
			
			TextView hiragana = (TextView)convertView.findViewById(R.id.hiragana);
			hiragana.setText(testStr);
			
			View correctFlagView = convertView.findViewById(R.id.correct_flag);
			// position is boxed to an Integer, so contains compares values against the stored
			// Integer indexes.
			if (mWrongIndexs.contains(position)) {
				correctFlagView.setBackgroundResource(R.color.red_1);
			} else {
				correctFlagView.setBackgroundResource(R.color.green_2);
			}
			
			ImageButton pronounceBtn = (ImageButton)convertView.findViewById(R.id.pronounce_btn);
			// The listener is replaced on every bind so that a recycled row speaks its current
			// prompt.
			pronounceBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					GoogleTranslateHandler googleTranslateHandler = new GoogleTranslateHandler();
					googleTranslateHandler.playWithAlert(getSherlockActivity(), testStr, null);
				}
			});
			
			return convertView;
		}
	}
}
