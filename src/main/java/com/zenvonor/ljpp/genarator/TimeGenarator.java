package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.constant.AppConstants;

public class TimeGenarator {
	/**
	 * hour and minute must be at least 1, since the tables are indexed at value - 1. Minutes from
	 * 11 up are built from NumberGenarator plus ふん.
	 */
	public static String getTimeHiragana(int hour, int minute){
		String hourStr = AppConstants.HOUR_HIRAGANA[hour - 1];
		String minuteStr;
		if(minute < 11){
			minuteStr = AppConstants.MINUTE_HIRAGANA[minute - 1];
		}else{
			minuteStr = NumberGenarator.getHiragana(String.valueOf(minute)) + "ふん";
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
