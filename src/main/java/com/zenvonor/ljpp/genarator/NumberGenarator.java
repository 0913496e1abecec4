/*
 * Spells a decimal digit string as Japanese numerals, either with the kanji tables of AppConstants
 * or in hiragana. Both methods follow the same path. They drop commas, split off whatever follows
 * the first dot and strip leading zeros. They then walk the integer digits from the highest place,
 * choosing each digit's unit by its distance from the end. The fraction is read digit by digit
 * after a point word, and the hiragana version adds fused readings for some hundreds and
 * thousands.
 */
package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.constant.AppConstants;

public class NumberGenarator {
	/**
	 * Parses one character; anything but a digit makes Integer.parseInt throw
	 * NumberFormatException, which aborts the whole conversion.
	 */
	private static int getNumber(char numberChar){
		String numberStr = String.valueOf(numberChar);
		return Integer.parseInt(numberStr);
	}
	
	public static String getKanji(String numberStr){
		// Commas are removed first, so "1,234" and "1234" give the same reading.
		numberStr = numberStr.replaceAll(",", "");
		// 含小數部分的完整長度
		int fullLength = numberStr.length();
		String fractionStr = "";
		if(numberStr.contains(".")){
			int point = numberStr.indexOf(".");
			fractionStr = numberStr.substring(point + 1);
			numberStr = numberStr.substring(0, point);
		}
		
		// One digit is always kept, so "007" becomes "7" and "000" becomes "0"; the first digit is
		// thus nonzero unless the whole part is 0, which keeps the look-back below from reaching
		// before index 0.
		while(numberStr.startsWith("0") && numberStr.length() > 1){
			numberStr = numberStr.substring(1);
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<numberStr.length();i++){
			// The unit index is the digit's place minus one: in "15" the 1 gets index 0 and the
			// last digit gets -1, and -1 % 4 is -1 in Java. Index % 4 == 3 marks places 4, 8 and
			// so on, where a four-digit group starts.
			int currentNumber = getNumber(numberStr.charAt(i));
			// fullLength counts the fraction too, so in "0.5" the lone zero writes nothing and the
			// zero numeral is added later; a bare "0" falls through to the last branch instead.
			if(currentNumber == 0 && fullLength > 1){
				// 是否是每個千單位
				if((numberStr.length() - i - 2) % 4 == 3){
					// 是否四個數字都為0以免重複單位了
					Boolean needUnit = Boolean.TRUE;
					// In "1200000" the zero at i = 2 looks back, finds 2 and writes the group
					// unit; in "100000000" the zero at i = 4 sees only zeros and writes nothing.
					for(int j=1;j<4;j++){
						int numBefore = getNumber(numberStr.charAt(i - j));
						if(numBefore != 0){
							needUnit = Boolean.FALSE;
							break;
						}
					}
					
					// 數字都為0時則不輸出
					if(!needUnit)
						sb.append(AppConstants.UNITS[numberStr.length() -  i - 2]);
				}
			}else if(currentNumber == 1 && (numberStr.length() - i - 2) % 4 != 3 && i + 1 != numberStr.length()){
				// 除百千十萬千百十等單位以外，且不為最後一位數則不輸出1
				sb.append(AppConstants.UNITS[numberStr.length() - i - 2]);
			}else{
				// This branch also takes a 1 at a group start, such as the leading 1 of "10000",
				// which keeps its numeral before the group unit.
				sb.append(AppConstants.KANJI_NUMBERS[currentNumber]);
				
				// 若不為最後一位數字則輸出KANJI_NUMBER的單位
				if(i + 1 != numberStr.length()){
					sb.append(AppConstants.UNITS[numberStr.length() -  i - 2]);
				}
			}
		}
		
		// The buffer is empty only when the integer part is 0 and the input had more than one
		// character.
		if(sb.length() == 0){
			sb.append(String.valueOf(AppConstants.KANJI_NUMBERS[0]));
		}
		
		if(fractionStr.length() > 0){
			// The fraction gets no units: "3.14" ends with 点 followed by the numerals for 1 and 4.
			sb.append("点");
			for(int i=0;i<fractionStr.length();i++){
				int currentNumber = getNumber(fractionStr.charAt(i));
				sb.append(AppConstants.KANJI_NUMBERS[currentNumber]);
			}
		}
		
		return sb.toString();
	}

	/**
	 * Uses the same walk and index rules as getKanji, with the hiragana tables. A trailing 1 is
	 * read as its own digit. The digits 3, 6 and 8 before the hundreds unit, and 3 and 8 before
	 * the thousands unit, take a fused reading that replaces digit plus unit. An empty result
	 * becomes れい.
	 */
	public static String getHiragana(String numberStr){
		numberStr = numberStr.replaceAll(",", "");
		// 含小數部分的完整長度
		int fullLength = numberStr.length();
		String fractionStr = "";
		if(numberStr.contains(".")){
			int point = numberStr.indexOf(".");
			fractionStr = numberStr.substring(point + 1);
			numberStr = numberStr.substring(0, point);
		}
		
		while(numberStr.startsWith("0") && numberStr.length() > 1){
			numberStr = numberStr.substring(1);
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<numberStr.length();i++){
			int currentNumber = getNumber(numberStr.charAt(i));
			if(currentNumber == 0 && fullLength > 1){
				// 是否是每個千單位
				if(numberStr.length() >= 3 && (numberStr.length() - i - 2) % 4 == 3){
					// 是否四個數字都為0以免重複單位了
					Boolean needUnit = Boolean.TRUE;
					for(int j=1;j<4;j++){
						int numBefore = getNumber(numberStr.charAt(i - j));
						if(numBefore != 0){
							needUnit = Boolean.FALSE;
							break;
						}
					}
					
					// 數字都為0時則不輸出
					if(!needUnit)
						sb.append(AppConstants.UNIT_HIRAGANAS[numberStr.length() -  i - 2]);
				}
			}else if(currentNumber == 1 && (numberStr.length() - i - 2) % 4 != 3){
				// 除百千十萬千百十等單位以外，且不為最後一位數則不輸出1
				if(i + 1 != numberStr.length()){
					sb.append(AppConstants.UNIT_HIRAGANAS[numberStr.length() - i - 2]);
				}else{
					sb.append(AppConstants.KANJI_NUMBER_HIRAGANAS[currentNumber]);
				}
			}else if(i + 1 != numberStr.length() && AppConstants.UNIT_HIRAGANAS[numberStr.length() - i - 2].equals("ひゃく") && 
				(currentNumber == 3 || currentNumber == 6 || currentNumber == 8)){
				// 300, 600, 800 change their reading
				if(currentNumber == 3){
					sb.append("さんびゃく");
				}else if(currentNumber == 6){
					sb.append("ろっぴゃく");
				}else if(currentNumber == 8){
					sb.append("はっぴゃく");
				}
			}else if(i + 1 != numberStr.length() && AppConstants.UNIT_HIRAGANAS[numberStr.length() - i - 2].equals("せん") && 
					(currentNumber == 3 || currentNumber == 8)){
				// 3000, 8000 change their reading
				if(currentNumber == 3){
					sb.append("さんぜん");
				}else{
					sb.append("はっせん");
				}
			}else{
				sb.append(AppConstants.KANJI_NUMBER_HIRAGANAS[currentNumber]);
				
				// 若不為最後一位數字則輸出KANJI_NUMBER_HIRAGANAS的單位
				if(i + 1 != numberStr.length()){
					sb.append(AppConstants.UNIT_HIRAGANAS[numberStr.length() -  i - 2]);
				}
			}
		}
		
		if(sb.length() == 0){
			sb.append("れい");
		}
		
		if(fractionStr.length() > 0){
			sb.append("てん");
			for(int i=0;i<fractionStr.length();i++){
				int currentNumber = getNumber(fractionStr.charAt(i));
				sb.append(AppConstants.KANJI_NUMBER_HIRAGANAS[currentNumber]);
			}
		}
		
		return sb.toString();
	}
}
