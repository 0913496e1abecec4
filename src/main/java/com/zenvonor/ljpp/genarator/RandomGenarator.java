/*
 * Picks kana for quiz rounds from the seion, dakuon and youon grids that KanaMapGenarator builds;
 * matrixToArray flattens those grids into arrays. getRandomKanas splits a round size with
 * getOnIndex and draws each share through getRandomIndexArray. getRamdonAnswers draws its choices
 * from the same table the given kana belongs to.
 */
package com.zenvonor.ljpp.genarator;

import com.zenvonor.ljpp.vo.Kana;

import java.util.ArrayList;

public class RandomGenarator {
	public static Kana[] getRandomKanas(int size){
		Kana[] seionKanaMap = matrixToArray(KanaMapGenarator.getSeionKanaMap());
		Kana[] dakuonKanaMap = matrixToArray(KanaMapGenarator.getDakuonKanaMap());
		Kana[] youonKanaMap = matrixToArray(KanaMapGenarator.getYouonKanaMap());
		
		// Each count must not exceed the length of its flattened table, or the copy in
		// getRandomIndexArray throws.
		int[] indexs = getOnIndex(size);
		int[] seionRandomIndex = getRandomIndexArray(seionKanaMap.length, indexs[0]);
		int[] dakuonRandomIndex = getRandomIndexArray(dakuonKanaMap.length, indexs[1]);
		int[] youonRandomIndex = getRandomIndexArray(youonKanaMap.length, indexs[2]);
		
		// Results fill three consecutive blocks: seion first, dakuon from indexs[0], youon after
		// both.
		Kana[] kanas = new Kana[size];
		// Runs over the whole size, as the youon block can be the largest, e.g. size 7 gives 2, 1, 4.
		for(int i=0;i<size;i++){
			if(i < seionRandomIndex.length)
				kanas[i] = seionKanaMap[seionRandomIndex[i]];
			
			if(i < dakuonRandomIndex.length)
				kanas[indexs[0] + i] = dakuonKanaMap[dakuonRandomIndex[i]];
			
			if(i < youonRandomIndex.length)
				kanas[indexs[0] + indexs[1] + i] = youonKanaMap[youonRandomIndex[i]];
		}
		return kanas;
	}
		
	/**
	 * 依照題目產生四個隨機答案
	 */
	public static Kana[] getRamdonAnswers(int correctIndex, Kana correctKana){
		String kanaDakuonStr = "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽ";

		Kana[] kanas;
		// A two-character hiragana marks youon; otherwise membership in the voiced-kana string
		// picks the dakuon table, and everything else the seion table.
		if(correctKana.getHiragana().length() == 2){
			kanas = matrixToArray(KanaMapGenarator.getYouonKanaMap());
		}else if(kanaDakuonStr.indexOf(correctKana.getHiragana()) >= 0){
			kanas = matrixToArray(KanaMapGenarator.getDakuonKanaMap());
		}else{
			kanas = matrixToArray(KanaMapGenarator.getSeionKanaMap());
		}
		
		ArrayList<Kana> answers = new ArrayList<Kana>();
		// Ten draws leave room for skipped matches. When the list length equals correctIndex, the
		// correct kana takes that slot and the drawn kana is dropped, so correctIndex is expected
		// to be 0 to 3.
		int[] randomIndex = RandomGenarator.getRandomIndexArray(kanas.length, 10);
		for(int i=0;i<randomIndex.length;i++){
			Kana kana = kanas[randomIndex[i]];
			if(answers.size() == correctIndex){
				answers.add(correctKana);
			}else{
				// A distractor with the same pronunciation is skipped so that only one choice
				// reads right; the correct kana still lands at correctIndex. Many skips can leave
				// fewer than four answers.
				if (!correctKana.getPronounce().equalsIgnoreCase(kana.getPronounce())) {
					answers.add(kana);
				}
			}
			
			if(answers.size() == 4){
				break;
			}
		}
		return answers.toArray(new Kana[answers.size()]);
	}
	
	public static Kana[] matrixToArray(Kana[][] kanas){
		ArrayList<Kana> kanaList = new ArrayList<Kana>();
		for(int i=0;i<kanas.length;i++){
			for(int j=0;j<kanas[i].length;j++){
				// Null and blank cells are left out; order is row by row.
				if(kanas[i][j] != null && !kanas[i][j].getHiragana().equals(""))
					kanaList.add(kanas[i][j]);
			}
		}
		return kanaList.toArray(new Kana[kanaList.size()]);
	}
	
	public static int[] getRandomIndexArray(int size, int fetchSize) {
		int[] result = new int[size];
		// Builds a shuffled permutation of 0..size-1 by swapping each new index i with a random
		// slot j in [0, i), then copies the first fetchSize entries, so picks never repeat; a
		// fetchSize above size makes System.arraycopy throw.
		for (int i = 1; i < result.length; i++) {
			result[i] = i;
			int j = (int) (1 + Math.random() * 10 * result.length) % i;
			int temp = result[i];
			result[i] = result[j];
			result[j] = temp;
		}
		int[] returnArray = new int[fetchSize];
		System.arraycopy(result, 0, returnArray, 0, fetchSize);
		return returnArray;
	}
	
	/**
	 * 回傳會取出多少生音/濁音/拗音
	 * 取出2/4生音，1/4濁音，1/4拗音，餘數放到拗音
	 */
	public static int[] getOnIndex(int size){
		int[] indexs = new int[3];
		// For size 10, unit is 2, giving 4 seion, 2 dakuon and 4 youon; sizes under 4 go entirely
		// to youon.
		int unit = size / 4;
		indexs[0] = unit * 2;
		indexs[1] = unit;
		indexs[2] = size - (unit * 3);
		return indexs;
	}
}
