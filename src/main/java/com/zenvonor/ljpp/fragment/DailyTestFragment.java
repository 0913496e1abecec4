/*
 * Runs a 20-question listening quiz in four groups of five: numbers typed into a text field, dates
 * set on a date picker, weekdays picked in a spinner and times set on a time picker. All random
 * values are made once in onCreateView. Each confirm click grades the current answer by mIndex,
 * updates the score bar, advances mIndex, then builds the next prompt in mTestStr and shows the
 * matching input. The play button speaks mTestStr. Every prompt is appended to mTestStrs, so list
 * positions equal question indexes when the finish listener receives them with the wrong indexes.
 */
package com.zenvonor.ljpp.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zenvonor.base.BaseTestFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.constant.AppConstants;
import com.zenvonor.ljpp.genarator.NumberGenarator;
import com.zenvonor.ljpp.genarator.TimeGenarator;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyTestFragment extends BaseTestFragment {
	
	private EditText mEditText;
	private ArrayList<String> mTestStrs;
	private String mTestStr;
	private DatePicker mDatePicker;
	private Spinner mWeekSpinner;
	private TimePicker mTimePicker;
	private Button mConfirmBtn;
	
	/**
	 * Five values per group, indexed by question index minus the group start (0, 5, 10 or 15).
	 * Dates and times hold [month, day] and [hour, minute].
	 */
	final double[] mRandomNum = new double[5];
	final int[][] mRandomDate = new int[5][2];
	final int[] mRandomWeek = new int[5];
	final int[][] mRandomTime = new int[5][2];
	/**
	 * Captured once, at fragment creation; the date and time pickers are reset to this moment
	 * before each of their questions.
	 */
	final Calendar mCalendar = Calendar.getInstance();

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(
				R.layout.fragment_daily_test, container, false);
		
		mQuizSize = 20;
		initSorceBar();

		mEditText = (EditText)mRootView.findViewById(R.id.number_edit_text);
		mDatePicker = (DatePicker)mRootView.findViewById(R.id.date_picker);
		mWeekSpinner = (Spinner)mRootView.findViewById(R.id.week_spinner);
		mTimePicker = (TimePicker)mRootView.findViewById(R.id.time_picker);
		mConfirmBtn = (Button)mRootView.findViewById(R.id.confirm_btn);
		mTimePicker.setIs24HourView(true);
		
		refreshScoreBar();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mDatePicker.setCalendarViewShown(false);
		}
		
		mTestStrs = new ArrayList<String>();
		
		//preparing random number, date, week and time
		for (int i = 0; i < 5; i++) {
			// Scales a random integer of up to ten digits into a number with a fractional part;
			// for example 123456789 becomes 123456789.1 and then 12345.67891.
			mRandomNum[i] = ((double)Math.round(Math.random() * 1000000000) + 0.1) / 10000;
			// The int cast truncates, so months fall in 1..12. Days fall in 1..28, which keeps
			// every date valid. Weekdays fall in 0..6, hours in 1..12 and minutes in 1..59.
			mRandomDate[i][0] = (int) (((Math.random() * 100) % 12) + 1);
			mRandomDate[i][1] = (int) (((Math.random() * 100) % 28) + 1);
			mRandomWeek[i] = (int) ((Math.random() * 100) % 7);
			mRandomTime[i][0] = (int) (((Math.random() * 100) % 12) + 1);
			mRandomTime[i][1] = (int) (((Math.random() * 100) % 59) + 1);
		}
		
		// The first number prompt is prepared here, before any click, and becomes entry 0 of
		// mTestStrs.
		mTestStr = handleNumberLength(String.valueOf(mRandomNum[mIndex]));
		mTestStrs.add(mTestStr);
			
		// The spinner shows AppConstants.WEEKS, the same array the weekday prompts index. Its
		// selected position can therefore be compared directly with mRandomWeek.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, AppConstants.WEEKS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mWeekSpinner.setAdapter(adapter);
	
		ImageButton playBtn = (ImageButton)mRootView.findViewById(R.id.play_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GoogleTranslateHandler googleTranslateHandler = new GoogleTranslateHandler();
				googleTranslateHandler.playWithAlert(getSherlockActivity(), mTestStr, null);
			}
		});
		
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Grading uses mIndex before it is advanced.
				if (mIndex < 5) {
					String answer = mEditText.getText().toString().trim();
					
					if (mTestStr.equalsIgnoreCase(answer)) {
						mRightNum++;
					} else {
						mWrongNum++;
						mWrongIndexs.add(mIndex);
					}
				} else if (mIndex < 10) {
					// Clearing focus applies a value typed into the picker's field before it is
					// read.
					mDatePicker.clearFocus();
					
					// DatePicker months are zero-based, while the stored months run 1..12.
					int answerMonth = mDatePicker.getMonth() + 1;
					int answerDate = mDatePicker.getDayOfMonth();
					
					if (answerMonth == mRandomDate[mIndex - 5][0] && answerDate == mRandomDate[mIndex - 5][1]) {
						mRightNum++;
					} else {
						mWrongNum++;
						mWrongIndexs.add(mIndex);
					}
					
				} else if (mIndex < 15) {
					int anserWeek = mWeekSpinner.getSelectedItemPosition();
					
					if (anserWeek == mRandomWeek[mIndex - 10]) {
						mRightNum++;
					} else {
						mWrongNum++;
						mWrongIndexs.add(mIndex);
					}
				} else if (mIndex < 20) {
					mTimePicker.clearFocus();
					int answerHour = mTimePicker.getCurrentHour();
					int answerMinute = mTimePicker.getCurrentMinute();
					
					if (answerHour == mRandomTime[mIndex - 15][0] && answerMinute == mRandomTime[mIndex - 15][1]) {
						mRightNum++;
					} else {
						mWrongNum++;
						mWrongIndexs.add(mIndex);
					}
				}
				
				refreshScoreBar();
				
				mTestStr = "";
					
				// After 20 clicks mTestStrs holds 20 prompts: entry 0 plus one for each new index
				// from 1 to 19.
				mIndex++;
				
				if (mIndex >= 20) {
					mOnTestFinishedListener.onTestFinished(mTestStrs, mWrongIndexs);
				} else {
					
					if (mIndex < 5) {
						mTestStr = handleNumberLength(String.valueOf(mRandomNum[mIndex]));
						mEditText.setText("");
						// The confirm button is moved below whichever input the current group
						// shows.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(40, 20, 40, 0);
						layoutParams.addRule(RelativeLayout.BELOW, R.id.number_edit_text);
						mConfirmBtn.setLayoutParams(layoutParams);
					} else if (mIndex <10) {
						int month = mRandomDate[mIndex - 5][0];
						int date = mRandomDate[mIndex - 5][1]; 
						
						// The prompt is the getKanji form of the month and the day, followed by 月
						// and 日.
						mTestStr = NumberGenarator.getKanji(String.valueOf(month)) + "月" + NumberGenarator.getKanji(String.valueOf(date)) + "日";
						
						mEditText.setVisibility(View.INVISIBLE);
						mDatePicker.setVisibility(View.VISIBLE);
						mDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(40, 20, 40, 0);
						layoutParams.addRule(RelativeLayout.BELOW, R.id.date_picker);
						mConfirmBtn.setLayoutParams(layoutParams);
					} else if (mIndex <15) {
						mDatePicker.setVisibility(View.INVISIBLE);
						mWeekSpinner.setVisibility(View.VISIBLE);
						mTestStr = AppConstants.WEEKS[mRandomWeek[mIndex - 10]];
						// The spinner is reset to its first entry for each weekday question.
						mWeekSpinner.setSelection(0, true);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(40, 20, 40, 0);
						layoutParams.addRule(RelativeLayout.BELOW, R.id.week_spinner);
						mConfirmBtn.setLayoutParams(layoutParams);
					} else if (mIndex <20) {
						mTestStr = TimeGenarator.getTimeKanji(mRandomTime[mIndex - 15][0], mRandomTime[mIndex - 15][1]);
						mWeekSpinner.setVisibility(View.INVISIBLE);
						mTimePicker.setVisibility(View.VISIBLE);
						mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
						mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(40, 20, 40, 0);
						layoutParams.addRule(RelativeLayout.BELOW, R.id.time_picker);
						mConfirmBtn.setLayoutParams(layoutParams);
					}
					mTestStrs.add(mTestStr);
				
				}				
			}
		});
		
		return mRootView;
	}
	
	/**
	 * Cuts the number text to 9 characters and normalises it through Double. For example
	 * "12345.67891" becomes "12345.678". A typed answer must match this exact text, ignoring case.
	 */
	private String handleNumberLength(String numberStr) {
		
		if (numberStr.length() > 9) {
			numberStr = numberStr.substring(0, 9);
		} 
		
		if (numberStr.endsWith(".")) {
			numberStr = numberStr.substring(0, mTestStr.length() - 2);
		}
		
		// Double.toString drops trailing zeros, so "1234.5000" comes back as "1234.5".
		Double testDouble = Double.valueOf(numberStr);

		return testDouble.toString();
	}

}
