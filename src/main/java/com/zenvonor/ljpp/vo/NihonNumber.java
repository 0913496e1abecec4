/*
 * Holds one number together with two string renderings of it, all set by the constructor and each
 * replaceable through its setter.
 */
package com.zenvonor.ljpp.vo;

public class NihonNumber {

	/**
	 * A boxed Long, so it may be null and getNumber may then return null.
	 */
	private Long number;
	private String kanjiNum;
	private String hiraganaNum;
	
	public NihonNumber(Long number, String kanjiNum, String hiraganaNum) {
		super();
		this.number = number;
		this.kanjiNum = kanjiNum;
		this.hiraganaNum = hiraganaNum;
	}
	public Long getNumber() {
		return number;
	}
	public void setNumber(Long number) {
		this.number = number;
	}
	public String getKanjiNum() {
		return kanjiNum;
	}
	public void setKanjiNum(String kanjiNum) {
		this.kanjiNum = kanjiNum;
	}
	public String getHiraganaNum() {
		return hiraganaNum;
	}
	public void setHiraganaNum(String hiraganaNum) {
		this.hiraganaNum = hiraganaNum;
	}
	
}
