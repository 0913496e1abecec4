/*
 * Converts a typed number into kanji and hiragana as the user types. The speaker button plays the
 * entered number through GoogleTranslateHandler. Each edit recomputes both outputs from the whole
 * current text, not from the changed part.
 */
package com.zenvonor.ljpp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.genarator.NumberGenarator;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;

public class NumbersFragment extends SherlockFragment{

	private View mRootView;
	private EditText numberET;
	private TextView kanjiText, hiraganaText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_numbers, container, false);
		
		numberET = (EditText)mRootView.findViewById(R.id.numberET);
		kanjiText = (TextView)mRootView.findViewById(R.id.kanjiText);
		hiraganaText = (TextView)mRootView.findViewById(R.id.hiraganaText);
		
		// Only onTextChanged does any work, so the outputs follow the field immediately after each
		// edit.
		numberET.addTextChangedListener(new TextWatcher(){
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Both outputs update on every edit, including when the field becomes empty.
            	// An empty field reads as nothing rather than zero.
            	kanjiText.setText(s.length() == 0 ? "" : NumberGenarator.getKanji(s.toString()));
            	hiraganaText.setText(s.length() == 0 ? "" : NumberGenarator.getHiragana(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // not used
            }
		});
		
		// The speaker button reads the current field, not the converted text.
		ImageButton pronounceBtn = (ImageButton)mRootView.findViewById(R.id.speakerBtn);
		pronounceBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Blank or space-only input plays nothing. The trimmed text is what gets passed
				// for playback.
				if(!"".equals(numberET.getText().toString().trim())) {
					GoogleTranslateHandler googleTranslateHandler = new GoogleTranslateHandler();
					googleTranslateHandler.playWithAlert(getSherlockActivity(), numberET.getText().toString().trim(), null);
				}
			}
		});
		
		return mRootView;
	}
}
