/*
 * Carries one kana's hiragana, katakana and romanized pronunciation; the result list shows all
 * three and also plays the pronunciation as the sound name.
 */
package com.zenvonor.ljpp.vo;

import java.io.Serializable;

/**
 * One cell of the kana chart. It travels inside a Bundle's ArrayList, hence Serializable.
 */
public class Kana implements Serializable {

	/**
	 * A fixed serialVersionUID lets objects written into a Bundle by one build be read by another,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4721340963160582619L;

	private String hiragana;
	private String katakana;
	private String pronounce;

	public Kana(String hiragana, String katakana, String pronounce) {
		super();
		this.hiragana = hiragana;
		this.katakana = katakana;
		this.pronounce = pronounce;
	}

	public String getHiragana() {
		return hiragana;
	}

	public String getKatakana() {
		return katakana;
	}

	public String getPronounce() {
		return pronounce;
	}
}
