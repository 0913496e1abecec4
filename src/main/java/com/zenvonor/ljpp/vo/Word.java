/*
 * Serializable record of a word: hiragana, kanji, meaning, an optional category, and an int id
 * that no constructor sets, so it stays 0 until setId. Two words are equal when both id and kanji
 * match.
 */
package com.zenvonor.ljpp.vo;

import java.io.Serializable;

public class Word implements Serializable {
	
	private static final long serialVersionUID = -1055805524810835292L;
	
	private int mId;
	private String mHiragana;
	private String mKanji;
	private String mMeaning;
	private String mCategory;
	
	public Word() {}

	public Word(String hiragana, String kanji, String meaning) {
		super();
		mHiragana = hiragana;
		mKanji = kanji;
		mMeaning = meaning;
	}
	
	public Word(String hiragana, String kanji, String meaning, String category) {
		super();
		mHiragana = hiragana;
		mKanji = kanji;
		mMeaning = meaning;
		mCategory = category;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getHiragana() {
		return mHiragana;
	}

	public void setHiragana(String mHiragana) {
		this.mHiragana = mHiragana;
	}

	public String getKanji() {
		return mKanji;
	}

	public void setKanji(String mKanji) {
		this.mKanji = mKanji;
	}

	public String getMeaning() {
		return mMeaning;
	}

	public void setMeaning(String mMeaning) {
		this.mMeaning = mMeaning;
	}

	public String getCategory() {
		return mCategory;
	}
	
	//For finding the category folder path
	public String getCategoryFolder() {
		// Turns each space into an underscore, so "Daily Life" becomes "Daily_Life"; it throws
		// NullPointerException when no category was set, as with the three-argument constructor.
		return mCategory.replaceAll(" ", "_");
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	    if (!(o instanceof Word)) return false;
	    Word word = (Word) o;
	    if (mId != word.mId) return false;
	    if (!mKanji.equals(word.mKanji)) return false;
	    return true;
	}

	@Override
	public int hashCode() {
		// Hashing on id alone stays consistent with equals, since equal words always share an id.
		return mId;
	}
	
}
