/*
 * Shows one kana for tracing on a CanvasDrawView, together with its hiragana, katakana,
 * pronunciation, a play button and up to three example words read from the "kana" asset.
 * refreshDrawFragment takes a (row, column) position in a two-dimensional kana grid. It labels the
 * four neighbour buttons with the adjacent kana, or hides a button at the grid edge, and then
 * hands the kana to the canvas. The neighbour buttons do not move anything themselves. They send a
 * unit offset to the registered OnKanaNavClickListener, whose code is expected to work out the new
 * position and call refreshDrawFragment again.
 */
package com.zenvonor.ljpp.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.view.CanvasDrawView;
import com.zenvonor.ljpp.vo.Kana;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class FiftySoundsDrawFragment extends SherlockFragment {

	private View mRootView;
	
	private Button mKanaLeftBtn;
	
	private Button mKanaRightBtn;
	
	private Button mKanaUpBtn;
	
	private Button mKanaDownBtn;
	
	private TextView mExampleHiraganaTV;
	
	private TextView mExampleKatakanaTV;
	
	private TextView mExamplePronounceTV;
	
	/**
	 * Three rows, each holding the hiragana, kanji and meaning TextViews at indexes 0, 1 and 2;
	 * refreshDrawFragment reads them by those indexes.
	 */
	private ArrayList<ArrayList<TextView>> mExamples;
	
	private CanvasDrawView mCanvasDrawView;
	
	/**
	 * Must be set before any navigation button is tapped, because the click handlers call it
	 * without a null check.
	 */
	private OnKanaNavClickListener mOnKanaNavClickListener;
	
	/**
	 * The offset's x is a row delta and its y a column delta, matching the kanaMapArray[x][y]
	 * indexing in refreshDrawFragment.
	 */
	public interface OnKanaNavClickListener {
		public void onKanaNavClick(Point point);
	}
	
	public void setOnKanaNavClickListener(OnKanaNavClickListener onKanaNavClickListener) {
		this.mOnKanaNavClickListener = onKanaNavClickListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_fifty_sounds_draw, container, false);
		
		mKanaLeftBtn = (Button)mRootView.findViewById(R.id.kana_nav_left_btn);
		mKanaRightBtn = (Button)mRootView.findViewById(R.id.kana_nav_right_btn);
		mKanaUpBtn = (Button)mRootView.findViewById(R.id.kana_nav_up_btn);
		mKanaDownBtn = (Button)mRootView.findViewById(R.id.kana_nav_down_btn);
		
		mExampleHiraganaTV = (TextView)mRootView.findViewById(R.id.example_hiragana_text_view);
		mExampleKatakanaTV = (TextView)mRootView.findViewById(R.id.example_katakana_text_view);
		mExamplePronounceTV = (TextView)mRootView.findViewById(R.id.example_pronounce_text_view);
		
		mExamples = new ArrayList<ArrayList<TextView>>();
		
		ArrayList<TextView> example1 = new ArrayList<TextView>();
		TextView hiraganaTV = (TextView)mRootView.findViewById(R.id.example_hiragana_1);
		TextView kanjiTV = (TextView)mRootView.findViewById(R.id.example_kanji_1);
		TextView meaningTV = (TextView)mRootView.findViewById(R.id.example_meaning_1);
		example1.add(hiraganaTV);
		example1.add(kanjiTV);
		example1.add(meaningTV);
		mExamples.add(example1);
		
		ArrayList<TextView> example2 = new ArrayList<TextView>();
		hiraganaTV = (TextView)mRootView.findViewById(R.id.example_hiragana_2);
		kanjiTV = (TextView)mRootView.findViewById(R.id.example_kanji_2);
		meaningTV = (TextView)mRootView.findViewById(R.id.example_meaning_2);
		example2.add(hiraganaTV);
		example2.add(kanjiTV);
		example2.add(meaningTV);
		mExamples.add(example2);
		
		ArrayList<TextView> example3 = new ArrayList<TextView>();
		hiraganaTV = (TextView)mRootView.findViewById(R.id.example_hiragana_3);
		kanjiTV = (TextView)mRootView.findViewById(R.id.example_kanji_3);
		meaningTV = (TextView)mRootView.findViewById(R.id.example_meaning_3);
		example3.add(hiraganaTV);
		example3.add(kanjiTV);
		example3.add(meaningTV);
		mExamples.add(example3);
		
		ImageButton playBtn = (ImageButton)mRootView.findViewById(R.id.play_btn);
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name comes from the displayed pronunciation, as "voices/<pronounce>.wav".
				FiftySoundsFragmentActivity.playSound(getSherlockActivity(), mExamplePronounceTV.getText().toString());
			}
		});
		
		mCanvasDrawView = (CanvasDrawView)mRootView.findViewById(R.id.canvas_draw_view);
		
		mKanaLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left is a column offset of -1, the same neighbour that refreshDrawFragment
				// labels from kanaMapArray[x][y-1].
				Point p = new Point(0, -1);
				mOnKanaNavClickListener.onKanaNavClick(p);
			}
		});
		
		mKanaUpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Up is a row offset of -1, the neighbour labelled from kanaMapArray[x-1][y].
				Point p = new Point(-1, 0);
				mOnKanaNavClickListener.onKanaNavClick(p);
			}
		});
		
		mKanaRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Point p = new Point(0, 1);
				mOnKanaNavClickListener.onKanaNavClick(p);
			}
		});
		
		mKanaDownBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Point p = new Point(1, 0);
				mOnKanaNavClickListener.onKanaNavClick(p);
			}
		});
		
		// The canvas starts idle; drawing only begins once refreshDrawFragment gives it a
		// character.
		stopDrawingCharacter();
		
		return mRootView;
	}
	
	/**
	 * The position must lie inside the grid. The grid is treated as rectangular, because the
	 * right-edge test uses the length of row 0 for every row. kanaType "hiragana" selects hiragana
	 * labels, and any other value selects katakana.
	 */
	public void refreshDrawFragment(Point position, Kana[][] kanaMapArray, String kanaType) {

		Kana kana = null;
		
		/*
		 * y - 1
		 */
		if (position.y - 1 >= 0) {
			mKanaLeftBtn.setVisibility(View.VISIBLE);
			// At (2,0) the left button is hidden; at (2,1) it shows the kana at [2][0].
			kana = kanaMapArray[position.x][position.y-1];
			mKanaLeftBtn.setText(this.getKanaTypeKana(kanaType, kana));
		} else {
			mKanaLeftBtn.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * y + 1
		 */
		if (position.y + 1 < kanaMapArray[0].length) {
			mKanaRightBtn.setVisibility(View.VISIBLE);
			kana = kanaMapArray[position.x][position.y+1];
			mKanaRightBtn.setText(this.getKanaTypeKana(kanaType, kana));
		} else {
			mKanaRightBtn.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * x - 1
		 */
		if (position.x - 1 >= 0 ) {
			mKanaUpBtn.setVisibility(View.VISIBLE);
			kana = kanaMapArray[position.x-1][position.y];
			mKanaUpBtn.setText(getKanaTypeKana(kanaType, kana));
		} else {
			mKanaUpBtn.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * x + 1
		 */
		if (position.x + 1 < kanaMapArray.length ) {
			mKanaDownBtn.setVisibility(View.VISIBLE);
			kana = kanaMapArray[position.x+1][position.y];
			mKanaDownBtn.setText(getKanaTypeKana(kanaType, kana));
		} else {
			mKanaDownBtn.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * copy kana example
		 */
		Kana drawKana = kanaMapArray[position.x][position.y];
		
		mExampleHiraganaTV.setText(drawKana.getHiragana());
		mExampleKatakanaTV.setText(drawKana.getKatakana());
		mExamplePronounceTV.setText(drawKana.getPronounce());
		
		// In the asset, a line with a single field (no tab) that equals a kana's hiragana starts
		// that kana's block. The tab-separated lines after it are its examples, up to the next
		// single-field line.
		try {
			InputStream is = this.getSherlockActivity().getAssets().open("kana");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			Boolean isCurrentKanaExample = false;
			ArrayList<String[]> examples = new ArrayList<String[]>();
			while ((line = br.readLine())!= null) {
				String[] examle = line.split("\\t");

				if (!isCurrentKanaExample) {
					// The header is matched by hiragana even in katakana mode, so the same
					// examples appear in both modes.
					if (examle.length == 1 && drawKana.getHiragana().equals(examle[0])) {
						isCurrentKanaExample = true;
					}
				} else {
					if (examle.length == 1) {
						// The next header ends the block, so only the current kana's examples are
						// collected.
						break;
					}
					
					examples.add(examle);
				}
			}
			
			br.close();
			is.close();
			
			TextView hiraganaTV;
			TextView kanjiTV;
			TextView meaningTV;
			
			// Only the first three examples are shown. Slots with no example are cleared so that
			// text from the previously shown kana does not remain.
			for (int i = 0; i < 3 ; i++) {
				ArrayList<TextView> exampleLine = mExamples.get(i);
				hiraganaTV = exampleLine.get(0);
				kanjiTV = exampleLine.get(1);
				meaningTV = exampleLine.get(2);
				
				if (i < examples.size()) {
					String[] example = examples.get(i);
					hiraganaTV.setText(example[0]);
					kanjiTV.setText(example[1]);
					
					// The meaning comes from field 2 for zh_CN, field 3 for other Chinese locales
					// such as zh_TW, and field 4 otherwise, so each example line needs at least
					// five fields.
					String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
					if ("zh_CN".equalsIgnoreCase(language)) {
						meaningTV.setText(example[2]);
					}
					else if (language.startsWith("zh")) {
						meaningTV.setText(example[3]);
					}
					else {
						meaningTV.setText(example[4]);
					}
				} else {
					hiraganaTV.setText("");
					kanjiTV.setText("");
					meaningTV.setText("");
				}
			}
		} catch (IOException e) {
			// If reading fails, the example rows keep their earlier text, but the canvas below is
			// still updated.
			e.printStackTrace();
		}
		
		mCanvasDrawView.setDrawCharacters(getKanaTypeKana(kanaType, kanaMapArray[position.x][position.y]));
	}
	
	public void stopDrawingCharacter() {
		mCanvasDrawView.stopDrawingCharacter();
	}
	
	/**
	 * Only the exact string "hiragana" picks hiragana; any other value, null included, gives
	 * katakana.
	 */
	private String getKanaTypeKana(String kanaType, Kana kana) {
		return "hiragana".equals(kanaType) ? kana.getHiragana() : kana.getKatakana();
	}
}
