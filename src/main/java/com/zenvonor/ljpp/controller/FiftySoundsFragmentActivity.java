/*
 * Drives the kana chart screen, where a scroll fragment shows the chart and a drawer fragment
 * draws the selected character. The current script (hiragana or katakana) and sound group (seion,
 * dakuon or youon) choose which generated Kana grid is used. Selecting a cell, by a tap in the
 * chart or by an offset from the drawer, goes through setCurrentStatus. That method stores the
 * position, kana and character to draw, plays the sound, moves the chart highlight and refreshes
 * the drawer when it is open. Changing the sound group clears the selection, while changing the
 * script keeps it.
 */
package com.zenvonor.ljpp.controller;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvonor.base.BaseDrawerActivity;
import com.zenvonor.ljpp.R;
import com.zenvonor.ljpp.fragment.FiftySoundsDrawFragment;
import com.zenvonor.ljpp.fragment.FiftySoundsScrollFragment;
import com.zenvonor.ljpp.genarator.KanaMapGenarator;
import com.zenvonor.ljpp.vo.Kana;

import java.io.IOException;
import java.lang.reflect.Field;

import net.simonvt.menudrawer.MenuDrawer;

public class FiftySoundsFragmentActivity extends BaseDrawerActivity {

	private FiftySoundsDrawFragment mFiftySoundsDrawFragment;
	private FiftySoundsScrollFragment mFiftySoundsScrollFragment;

	/**
	 * Holds "hiragana" or "katakana"; the value also names the R.string field shown in the
	 * subtitle.
	 */
	private String mKanaType;
	/**
	 * Holds "seion", "dakuon" or "youon"; it picks the grid in getCurrentKanaMapArray and names
	 * the R.string field shown in the subtitle.
	 */
	private String mOnType;

	/**
	 * Selected cell as first and second index into the current grid; null while nothing is
	 * selected.
	 */
	private Point mCurrentPos;
	private Kana mCurrentKana;
	/**
	 * Selected character in the current script, as handed to the drawer.
	 */
	private String mDrawKana;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mKanaType = "hiragana";
		mOnType = "seion";

		mActionBar.setTitle(R.string.title_activity_kana_map);
		mActionBar.setSubtitle(getString(R.string.hiragana) + " - " + getString(R.string.seion));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				// With no selection the drawer would have nothing to draw, so opening it selects
				// (0, 0). The state is already OPEN here, so setCurrentStatus also refreshes the
				// drawer.
				if (newState == MenuDrawer.STATE_OPEN) {
					if (getCurrentPos() == null) {
						setCurrentStatus(new Point(0, 0));
					} else {
						setCurrentStatus(getCurrentPos());
					}
				} else if (newState == MenuDrawer.STATE_CLOSED) {
					mFiftySoundsDrawFragment.stopDrawingCharacter();
				}

				// Rebuilds the menu so the on_type item is hidden or shown to match the drawer.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {

			}

		});
	}

	@Override
	protected SherlockFragment getMenuFragment() {
		if (mFiftySoundsDrawFragment == null) {
			mFiftySoundsDrawFragment = new FiftySoundsDrawFragment();

			mFiftySoundsDrawFragment.setOnKanaNavClickListener(new FiftySoundsDrawFragment.OnKanaNavClickListener() {
				@Override
				public void onKanaNavClick(Point offsetPoint) {
					Point pos = getCurrentPos();
					Kana[][] kanaArray = getCurrentKanaMapArray();
					// Adds the offset to the current cell: at (2, 1) an offset of (0, 1) gives (2,
					// 2).
					Point newPos = new Point(pos.x + offsetPoint.x, pos.y + offsetPoint.y);

					// An empty hiragana marks a blank cell; a move onto it is ignored and the
					// selection stays.
					if (!kanaArray[newPos.x][newPos.y].getHiragana().equals("")) {
						setCurrentStatus(newPos);
					}
				}
			});
		}

		return mFiftySoundsDrawFragment;
	}

	@Override
	protected SherlockFragment getContentFrament() {
		if (mFiftySoundsScrollFragment == null) {
			mFiftySoundsScrollFragment = new FiftySoundsScrollFragment();

			mFiftySoundsScrollFragment.setOnKanaSelectedListener(new FiftySoundsScrollFragment.OnKanaSelectedListener() {
				@Override
				public void onKanaSelected(int pos, String kanaStr) {
					Point selectedPos = new Point();
					Kana[][] kanaMapArray = getCurrentKanaMapArray();
					// Searches column pos row by row for the first cell whose text in the current
					// script equals kanaStr. If none matches, selectedPos stays (0, 0). An unknown
					// script returns without selecting anything.
					for (int i = 0; i < kanaMapArray.length; i++) {
						Kana kana = kanaMapArray[i][pos];
						if ("hiragana".equals(getKanaType())) {
							if (kana.getHiragana().equals(kanaStr)) {
								selectedPos.set(i, pos);
								break;
							}
						} else if ("katakana".equals(getKanaType())) {
							if (kana.getKatakana().equals(kanaStr)) {
								selectedPos.set(i, pos);
								break;
							}
						} else {
							return;
						}
					}

					setCurrentStatus(selectedPos);
				}

			});
		}

		return mFiftySoundsScrollFragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		getSupportMenuInflater().inflate(R.menu.fifty_sounds, menu);
		MenuItem onTypeMI = menu.findItem(R.id.on_type);
		// The sound group choice is hidden while the drawer menu is visible.
		onTypeMI.setVisible(!mDrawer.isMenuVisible());

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.kana_type: // switch kanatype
			if (mKanaType.equals("hiragana")) {
				mKanaType = "katakana";
				item.setIcon(R.drawable.ic_action_a_k);
			} else {
				mKanaType = "hiragana";
				item.setIcon(R.drawable.ic_action_a_h);
			}
			
			// With a selection, the same cell is selected again, so the drawn character and its
			// subtitle switch to the other script. Without a selection, refreshKanaMap resets the
			// chart.
			if (getCurrentPos() != null) {
				refreshKanaMapWithKana();
				
				setCurrentStatus(getCurrentPos());
				
			} else {
				refreshKanaMap();
			}

			break;

		// oton
		case R.id.on_type_seion:
			// Positions differ between grids, so changing the group clears the selection through
			// refreshKanaMap.
			mOnType = "seion";
			
			refreshKanaMap();
			
			break;

		case R.id.on_type_dakuon:
			mOnType = "dakuon";
			
			refreshKanaMap();
			break;

		case R.id.on_type_youon:
			mOnType = "youon";
			
			refreshKanaMap();
			break;
		case R.id.stroke_switch:
			if (mDrawer.isMenuVisible()) {
				mDrawer.closeMenu();
			} else {
				mDrawer.openMenu();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Redraws the chart and subtitle but keeps the selection. The subtitle comes from R.string
	 * fields named after mKanaType and mOnType, for example "katakana" and "dakuon". getInt on a
	 * static field ignores its argument. If a field is missing, the error is logged and the
	 * subtitle is left unchanged.
	 */
	private void refreshKanaMapWithKana() {
		mFiftySoundsScrollFragment.refreshKanaMap();
		Field onTypeId;
		Field kanaTypeId;
		try {
			onTypeId = R.string.class.getField(mOnType);
			kanaTypeId = R.string.class.getField(mKanaType);
			mActionBar.setSubtitle(getString(kanaTypeId.getInt(new android.R.string())) + " - "
					+ getString(onTypeId.getInt(new android.R.string())));

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void refreshKanaMap() {
		// The highlight is cleared while the old position is still known, and only then is the
		// state nulled.
		mFiftySoundsScrollFragment.updateSelection(getCurrentPos(), null);
		setCurrentPos(null);
		setCurrentKana(null);
		setDrawKana(null);
		mFiftySoundsScrollFragment.refreshKanaMap();
		Field onTypeId;
		Field kanaTypeId;
		try {
			onTypeId = R.string.class.getField(mOnType);
			kanaTypeId = R.string.class.getField(mKanaType);
			mActionBar.setSubtitle(getString(kanaTypeId.getInt(new android.R.string())) + " - "
					+ getString(onTypeId.getInt(new android.R.string())));

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public Kana[][] getCurrentKanaMapArray() {
		Kana[][] kanaMapArray;

		if ("seion".equals(mOnType)) {
			kanaMapArray = KanaMapGenarator.getSeionKanaMap();
		} else if ("dakuon".equals(mOnType)) {
			kanaMapArray = KanaMapGenarator.getDakuonKanaMap();
		} else if ("youon".equals(mOnType)) {
			kanaMapArray = KanaMapGenarator.getYouonKanaMap();
		} else {
			// An unknown group yields an empty grid.
			kanaMapArray = new Kana[0][0];
		}

		return kanaMapArray;
	}

	/**
	 * Returns false and changes nothing for a null or blank cell. The position must lie inside the
	 * current grid. The old position is kept before it is overwritten so updateSelection can
	 * unhighlight it.
	 */
	public Boolean setCurrentStatus(Point currentPos) {
		Kana[][] kanaMapArray = getCurrentKanaMapArray();
		Kana kana = kanaMapArray[currentPos.x][currentPos.y];

		if (kana == null || kana.getHiragana().equals("")) {
			return false;
		}

		Point oldPoint = mCurrentPos;

		setCurrentPos(currentPos);
		setCurrentKana(kana);
		setDrawKana("hiragana".equals(mKanaType) ? kana.getHiragana() : kana.getKatakana());

		playSound(this, getCurrentKana().getPronounce());

		mFiftySoundsScrollFragment.updateSelection(oldPoint, currentPos);

		// The drawer is refreshed here only when it is fully open; otherwise the open-state
		// listener refreshes it later.
		if (mDrawer.getDrawerState() == MenuDrawer.STATE_OPEN) {
			mFiftySoundsDrawFragment.refreshDrawFragment(currentPos, kanaMapArray, getKanaType());
		}

		return true;
	}

	/**
	 * Plays assets/voices/<pronounce>.wav on a new player each call; the player releases itself on
	 * completion or error. A missing or unplayable file is logged and its player released. The
	 * chart, its drawer, the listen test and the kana test result all play through this.
	 */
	public static void playSound(Context context, String pronounce) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		AssetFileDescriptor afd;
		try {
			afd = context.getAssets().openFd("voices/" + pronounce + ".wav");
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			// prepare is synchronous, so start can follow at once; any failure before playback
			// releases the player in the catch blocks.
			mediaPlayer.prepare();

			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}

			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					return false;
				}

			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
		}

	}

	public String getKanaType() {
		return mKanaType;
	}

	public void setKanaType(String kanaType) {
		mKanaType = kanaType;
	}

	public String getOnType() {
		return mOnType;
	}

	public void setOnType(String onType) {
		mOnType = onType;
	}

	public Point getCurrentPos() {
		return mCurrentPos;
	}

	/**
	 * The setters only store values; the chart and drawer change only through setCurrentStatus and
	 * the refresh methods.
	 */
	public void setCurrentPos(Point currentPos) {
		mCurrentPos = currentPos;
	}

	public Kana getCurrentKana() {
		return mCurrentKana;
	}

	public void setCurrentKana(Kana currentKana) {
		mCurrentKana = currentKana;
	}

	public String getDrawKana() {
		return mDrawKana;
	}

	public void setDrawKana(String drawKana) {
		mDrawKana = drawKana;
	}

}
