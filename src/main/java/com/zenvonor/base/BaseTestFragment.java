/*
 * Score-bar logic shared by quiz fragments. mRootView must be set before initSorceBar looks up the
 * bar's views and zeroes the counters. refreshScoreBar then shows the right, wrong and total
 * counts from the fields and resizes the three percentage views from the same numbers. An
 * OnTestFinishedListener can be held for reporting a finished test.
 */
package com.zenvonor.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;

import java.util.ArrayList;

public class BaseTestFragment extends SherlockFragment {
	protected View mRootView;

	// Sorce bar
	protected TextView mRightNumTextView;
	protected TextView mWrongNumTextView;
	protected TextView mTotalTextView;
	protected View mRightPercent;
	protected View mWrongPercent;
	protected View mUnanswerPercent;
	protected int mRightNum;
	protected int mWrongNum;
	protected int mQuizSize;
	protected ArrayList<Integer> mWrongIndexs;

	protected int mIndex;

	protected OnTestFinishedListener mOnTestFinishedListener;

	/**
	 * result is a raw ArrayList, so the type of its elements is left to whoever implements and
	 * calls this.
	 */
	public interface OnTestFinishedListener {
		public void onTestFinished(ArrayList result,
				ArrayList<Integer> wrongIndexs);
	}

	/**
	 * Every view is looked up from mRootView, so it must already be inflated. mQuizSize is not
	 * reset here.
	 */
	protected void initSorceBar() {
		mIndex = 0;
		mRightNum = 0;
		mWrongNum = 0;
		mRightNumTextView = (TextView) mRootView
				.findViewById(R.id.right_num_text_view);
		mWrongNumTextView = (TextView) mRootView
				.findViewById(R.id.wrong_num_text_view);
		mTotalTextView = (TextView) mRootView.findViewById(R.id.total);

		mRightPercent = mRootView.findViewById(R.id.right_percent);
		mWrongPercent = mRootView.findViewById(R.id.wrong_percent);
		mUnanswerPercent = mRootView.findViewById(R.id.unanswer_percent);
		mWrongIndexs = new ArrayList<Integer>();
	}

	public void setOnTestFinishedListener(
			OnTestFinishedListener onTestFinishedListener) {
		mOnTestFinishedListener = onTestFinishedListener;
	}

	/**
	 * initSorceBar must have run first, or the TextView fields are still null.
	 */
	protected void refreshScoreBar() {
		mRightNumTextView.setText(String.valueOf(mRightNum));
		mWrongNumTextView.setText(String.valueOf(mWrongNum));
		mTotalTextView.setText(String.valueOf(mQuizSize));

		refreshPercentBar();
	}

	protected void refreshPercentBar() {
		// Each share is a float fraction of mQuizSize, and each view's weight is 1 minus its
		// share. Example: 10 questions with 3 right and 2 wrong give shares 0.3, 0.2 and 0.5, so
		// the weights are 0.7, 0.8 and 0.5.
		int unasnwernum = mQuizSize - mRightNum - mWrongNum;
		float rightPercentage = (float) mRightNum / mQuizSize;
		float wrongPercentage = (float) mWrongNum / mQuizSize;
		float unnaswerPercentage = (float) unasnwernum / mQuizSize;
		LinearLayout.LayoutParams rightweight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1 - rightPercentage);
		LinearLayout.LayoutParams wrongweight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1 - wrongPercentage);
		LinearLayout.LayoutParams unanswerweight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1 - unnaswerPercentage);
		mRightPercent.setLayoutParams(rightweight);
		mWrongPercent.setLayoutParams(wrongweight);
		mUnanswerPercent.setLayoutParams(unanswerweight);
	}
}
