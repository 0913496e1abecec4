/*
 * List adapter that fills customize_vocab_list_view rows with a Word's hiragana, meaning and
 * kanji. It wires each row's pronounce button to play that word through GoogleTranslateHandler.
 */
package com.zenvonor.ljpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;
import com.zenvonor.ljpp.vo.Word;

import java.util.ArrayList;

public class VocabularyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Word> mDataSources;

	/**
	 * The list is kept by reference, so later changes to it appear once the list view refreshes.
	 */
	public VocabularyAdapter(Context context, ArrayList<Word> items) {
		mContext = context;
		mDataSources = items;
	}

	@Override
	public int getCount() {
		return mDataSources.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Word word = mDataSources.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customize_vocab_list_view, null);
		}

		TextView hiragana = (TextView) convertView
				.findViewById(R.id.hiragana_text);
		TextView meaning = (TextView) convertView
				.findViewById(R.id.meaning_text);
		TextView kanji = (TextView) convertView.findViewById(R.id.kanji_text);

		hiragana.setText(word.getHiragana());
		meaning.setText(word.getMeaning());
		kanji.setText(word.getKanji());

		ImageButton pronounceBtn = (ImageButton) convertView
				.findViewById(R.id.pronounce_btn);

		// A new listener is set on every bind and captures the final word, so a recycled row plays
		// the word it now shows rather than the one it held before.
		pronounceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only readings are skipped. Otherwise a fresh handler gets
				// the trimmed reading together with the word's category.
				if (!"".equals(word.getHiragana().trim())) {
					GoogleTranslateHandler googleTranslateHandler = new GoogleTranslateHandler();
					googleTranslateHandler.playWithAlert(mContext, word
							.getHiragana().trim(), word.getCategory());
				}
			}
		});
		return convertView;
	}
}
