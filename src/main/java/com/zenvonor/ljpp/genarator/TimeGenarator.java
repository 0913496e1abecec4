package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.constant.AppConstants;

public class TimeGenarator {
	/**
	 * hour and minute must be at least 1, since the tables are indexed at value - 1. Minutes from
	 * 11 up are built from their tens and the minute reading of their ones.
	 */
	public static String getTimeHiragana(int hour, int minute){
		String hourStr = AppConstants.HOUR_HIRAGANA[hour - 1];
		String minuteStr;
		if(minute < 11){
			minuteStr = AppConstants.MINUTE_HIRAGANA[minute - 1];
		}else{
			// The ones place keeps its own minute reading, so 11 is じゅういっぷん and 40 is よんじゅっぷん;
			// the tens take the plain reading of their digit.
			String tens = minute / 10 == 1 ? "" : AppConstants.KANJI_NUMBER_HIRAGANAS[minute / 10].replaceAll("\\(.*\\)", "");
			minuteStr = tens + (minute % 10 == 0 ? AppConstants.MINUTE_HIRAGANA[9]
					: "じゅう" + AppConstants.MINUTE_HIRAGANA[minute % 10 - 1]);
		}
		return hourStr + minuteStr;
	}
	
	
	public static String getTimeKanji(int hour, int minute){
		String hourStr = AppConstants.HOUR_KANJI[hour - 1];
		String minuteStr;
		if(minute < 11){
			minuteStr = AppConstants.MINUTE_KANKJI[minute - 1];
		}else{
			minuteStr = NumberGenarator.getKanji(String.valueOf(minute)) + "分";
		}
		return hourStr + minuteStr;
	}
}
