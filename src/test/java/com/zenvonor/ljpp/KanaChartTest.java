/*
 * Tests the kana chart screen under Robolectric: switching script and sound type, reusing rows
 * while scrolling, tapping cells to select and play them, and the stroke drawer with its neighbour
 * buttons and example words. It also tests the SVG helpers on their own. The cell helpers find
 * views by the tags c_ and k_ followed by a column number. Rows are read straight from the
 * ListView's children, so every check that scrolls the list calls settle before reading them.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.menu;
import static com.zenvonor.ljpp.Support.settle;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.handler.svg.SvgTag;
import com.zenvonor.ljpp.handler.svg.SvgToCanvasHandler;
import com.zenvonor.ljpp.view.CanvasDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KanaChartTest {
	private FiftySoundsFragmentActivity chart;

	@Before
	public void setUp() {
		Support.reset();
		chart = Robolectric.buildActivity(FiftySoundsFragmentActivity.class).setup().get();
	}

	private View cell(int row, int column) {
		ListView list = (ListView) chart.findViewById(R.id.list_view);
		// getChildAt counts from the first visible row, so the requested row must be on screen or
		// this fails.
		return list.getChildAt(row - list.getFirstVisiblePosition()).findViewWithTag("c_" + column);
	}

	private String kana(int row, int column) {
		return ((TextView) cell(row, column).findViewWithTag("k_" + column)).getText().toString();
	}

	private String drawer(int id) {
		return text(chart.getWindow().getDecorView(), id);
	}

	@Test
	public void chartSwitchesScriptAndSoundTypeAndTheDrawerFollowsTheSelection() throws Exception {
		assertEquals("Hiragana - Seion", chart.getSupportActionBar().getSubtitle());
		assertEquals("あ", kana(0, 0));
		menu(chart, R.id.kana_type);
		assertEquals("Katakana - Seion", chart.getSupportActionBar().getSubtitle());
		assertEquals("ア", kana(0, 0));
		// Pressing kana_type a second time returns to hiragana before the sound type changes.
		menu(chart, R.id.kana_type);
		menu(chart, R.id.on_type_dakuon);
		assertEquals("Hiragana - Dakuon", chart.getSupportActionBar().getSubtitle());
		assertEquals("が", kana(0, 0));
		menu(chart, R.id.on_type_youon);
		assertEquals("Hiragana - Youon", chart.getSupportActionBar().getSubtitle());
		assertEquals("きゃ", kana(0, 0));
		// Youon rows use three columns, so column 2 is shown and column 3 is gone.
		assertEquals(View.VISIBLE, cell(0, 2).getVisibility());
		assertEquals(View.GONE, cell(0, 3).getVisibility());

		// Rows first built with youon's three columns show all five again, and each can be tapped.
		ListView list = (ListView) chart.findViewById(R.id.list_view);
		list.setSelection(2);
		settle();
		menu(chart, R.id.on_type_seion);
		settle();
		// Row 5 is the h row, so column 4 holds ほ and column 3 plays he.wav.
		assertEquals("ほ", kana(5, 4));
		for (int row = list.getFirstVisiblePosition(); row <= list.getLastVisiblePosition(); row++) {
			assertEquals(View.VISIBLE, cell(row, 4).getVisibility());
		}
		click(cell(5, 3));
		assertEquals(Support.asset("voices/he.wav"), Support.played.get(Support.played.size() - 1));
		list.setSelection(0);
		settle();

		// Tapping い highlights it and plays its sound.
		click(cell(0, 1));
		// The selected cell's text turns apple_white.
		assertEquals(chart.getResources().getColor(R.color.apple_white),
				((TextView) cell(0, 1).findViewWithTag("k_1")).getCurrentTextColor());
		assertEquals(Support.asset("voices/i.wav"), Support.played.get(Support.played.size() - 1));

		menu(chart, R.id.stroke_switch);
		settle();
		assertEquals("い", drawer(R.id.example_hiragana_text_view));
		assertEquals("イ", drawer(R.id.example_katakana_text_view));
		assertEquals("i", drawer(R.id.example_pronounce_text_view));
		// い sits at row 0, column 1, so its neighbours are あ and う on either side and き below;
		// there is no row above, so Up is hidden.
		assertEquals("あ", ((TextView) chart.findViewById(R.id.kana_nav_left_btn)).getText());
		assertEquals("う", ((TextView) chart.findViewById(R.id.kana_nav_right_btn)).getText());
		assertEquals("き", ((TextView) chart.findViewById(R.id.kana_nav_down_btn)).getText());
		assertEquals(View.INVISIBLE, chart.findViewById(R.id.kana_nav_up_btn).getVisibility());
		assertEquals("いぬ", drawer(R.id.example_hiragana_1));
		assertEquals("dog", drawer(R.id.example_meaning_1));
		// い has fewer than three example words, so the third slot is blank.
		assertEquals("", drawer(R.id.example_hiragana_3));
		CanvasDrawView canvas = (CanvasDrawView) chart.findViewById(R.id.canvas_draw_view);
		ArrayList<?> strokes = ReflectionHelpers.getField(canvas, "mDrawChars");
		// One kana gives one entry in mDrawChars, and mCanRun is true while the drawer is open.
		assertEquals(1, strokes.size());
		assertTrue((Boolean) ReflectionHelpers.getField(canvas, "mCanRun"));
		// A new kana drops the frame still pending for the old one; one kana alone loads its
		// strokes, and no kana draws nothing.
		canvas.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		canvas.setDrawCharacter('い');
		assertFalse(ReflectionHelpers.<Handler>getField(canvas, "handler")
				.hasCallbacks(ReflectionHelpers.<Runnable>getField(canvas, "mRedrawRunnable")));
		assertEquals(1, ReflectionHelpers.<ArrayList<?>>getField(canvas, "mDrawChars").size());
		canvas.setDrawCharacters("");
		canvas.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));

		// The neighbour buttons move the selection; a blank cell is not selected.
		click(chart.findViewById(R.id.kana_nav_down_btn));
		assertEquals("き", drawer(R.id.example_hiragana_text_view));
		assertEquals("", drawer(R.id.example_hiragana_1));
		// From き, right moves to く, and six steps down from row 1 reach row 7, whose column 2 is
		// ゆ.
		click(chart.findViewById(R.id.kana_nav_right_btn));
		for (int i = 0; i < 6; i++) {
			click(chart.findViewById(R.id.kana_nav_down_btn));
		}
		assertEquals("ゆ", drawer(R.id.example_hiragana_text_view));
		// Column 1 of the ya row is blank, so left leaves ゆ selected.
		click(chart.findViewById(R.id.kana_nav_left_btn));
		assertEquals("ゆ", drawer(R.id.example_hiragana_text_view));

		// Youon kana draw both of their characters.
		menu(chart, R.id.stroke_switch);
		settle();
		// Closing the drawer clears mCanRun.
		assertFalse((Boolean) ReflectionHelpers.getField(canvas, "mCanRun"));
		menu(chart, R.id.on_type_youon);
		// Changing the sound type clears the selection.
		assertNull(chart.getCurrentPos());
		click(cell(0, 0));
		menu(chart, R.id.stroke_switch);
		settle();
		assertEquals("きゃ", drawer(R.id.example_hiragana_text_view));
		strokes = ReflectionHelpers.getField(canvas, "mDrawChars");
		assertEquals(2, strokes.size());
	}

	@Test
	public void aReusedRowShowsOnlyTheSelectedCellHighlighted() {
		ListView list = (ListView) chart.findViewById(R.id.list_view);
		// A cell in row 0 is selected first and a cell in row 8 later, so after scrolling back
		// only the later selection may stay highlighted in any reused row.
		click(cell(0, 0));
		list.setSelection(8);
		settle();
		click(cell(8, 3));
		list.setSelection(0);
		settle();
		int white = chart.getResources().getColor(R.color.apple_white);
		for (int row = list.getFirstVisiblePosition(); row <= list.getLastVisiblePosition(); row++) {
			for (int column = 0; column < 5; column++) {
				TextView kana = (TextView) cell(row, column).findViewWithTag("k_" + column);
				assertEquals(row == 8 && column == 3, kana.getCurrentTextColor() == white);
			}
		}
	}

	private static RectF bounds(Path path) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds;
	}

	@Test
	public void doPathMixesRelativeAndAbsoluteCommands() {
		// The relative and absolute forms of one stroke give the same path.
		Path relative = SvgToCanvasHandler.doPath("m10,20 l10,0 c0,5 5,10 10,10 s10-5 10-10 L60,20");
		Path absolute = SvgToCanvasHandler.doPath("M10 20 L20 20 C20 25 25 30 30 30 S40 25 40 20 L60 20");
		assertEquals(new RectF(10, 20, 60, 30), bounds(absolute));
		assertEquals(bounds(absolute), bounds(relative));
		// A smooth curve after a line starts with the current point as its control point.
		assertEquals(new RectF(0, 0, 10, 10), bounds(SvgToCanvasHandler.doPath("M0,0l5,0s5,0,5,10")));
		// Numbers run together by sign or a second point, as stroke files write them.
		assertEquals(new RectF(1.5f, 0.5f, 3, 2), bounds(SvgToCanvasHandler.doPath("M1.5.5l1.5-0 0,1.5")));
	}

	@Test
	public void readXMLKeepsThePathsInDocumentOrder() {
		// The first path sits inside a g element and the text element has no d, so nesting does
		// not hide a path and only path elements are collected.
		SvgTag svg = SvgToCanvasHandler.readXML(new InputSource(new StringReader(
				"<svg xmlns=\"http://www.w3.org/2000/svg\"><g><path d=\"M1,1l2,2\"/></g>"
						+ "<path id=\"b\" d=\"m3,3C4,4 5,5 6,6\"/><text>x</text></svg>")));
		assertEquals(2, svg.getPaths().size());
		assertEquals("M1,1l2,2", svg.getPaths().get(0).getD());
		assertEquals("m3,3C4,4 5,5 6,6", svg.getPaths().get(1).getD());
	}
}
