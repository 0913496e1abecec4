/*
 * Checks the number, time and daily test screens under Robolectric, plus the time readings built
 * by TimeGenarator. The number test walks the list, the converter reached through the menu and the
 * explanation page; the time test adds rotation and recreation from saved state. The daily test
 * answers 20 questions in four blocks of five. It reads the generated dates, weekdays and times
 * from the fragment's private fields, so each answer can be made right or wrong on purpose.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zenvonor.ljpp.controller.DailyTestFragmentActivity;
import com.zenvonor.ljpp.controller.NumberFragmentActivity;
import com.zenvonor.ljpp.controller.TimeFragmentActivity;
import com.zenvonor.ljpp.fragment.DailyTestResultFragment;
import com.zenvonor.ljpp.genarator.TimeGenarator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NumberTimeDailyTest {

	@Before
	public void setUp() {
		Support.reset();
	}

	/**
	 * The content_frame of the activity, under which the fragment in front places its views.
	 */
	private static View content(FragmentActivity activity) {
		return activity.findViewById(R.id.content_frame);
	}

	@Test
	public void numberListConverterAndExplanation() {
		NumberFragmentActivity numbers = Robolectric.buildActivity(NumberFragmentActivity.class).setup().get();
		ListView list = (ListView) numbers.findViewById(R.id.list_view);
		// 17 rows, from 零 first to 一億 last, each with kanji, hiragana and digits.
		assertEquals(17, list.getCount());
		assertEquals("零", text(row(list, 0), R.id.kanji_text));
		assertEquals("一億", text(row(list, 16), R.id.kanji_text));
		assertEquals("いちおく", text(row(list, 16), R.id.hiragana_text));
		assertEquals("100,000,000", text(row(list, 16), R.id.meaning_text));

		Support.menu(numbers, R.id.numbers);
		EditText number = (EditText) numbers.findViewById(R.id.numberET);
		// Conversion follows each text change; the field takes thousands separators and a decimal
		// point, and an empty field clears both outputs.
		number.setText("3,600.5");
		assertEquals("三千六百点五", text(content(numbers), R.id.kanjiText));
		assertEquals("さんぜんろっぴゃくてんご", text(content(numbers), R.id.hiraganaText));
		number.setText("8,800");
		assertEquals("はっせんはっぴゃく", text(content(numbers), R.id.hiraganaText));
		number.setText("");
		assertEquals("", text(content(numbers), R.id.kanjiText));
		assertEquals("", text(content(numbers), R.id.hiraganaText));

		Support.menu(numbers, R.id.explain);
		assertEquals(numbers.getString(R.string.number_explain), text(content(numbers), R.id.explain_text));
		numbers.onBackPressed();
		idle();
		assertTrue(numbers.findViewById(R.id.list_view).isShown());
		// After back the explanation may be removed or only hidden; either passes.
		assertTrue(numbers.findViewById(R.id.explain_text) == null || !numbers.findViewById(R.id.explain_text).isShown());
	}

	@Test
	public void timeListAndExplanation() {
		ActivityController<TimeFragmentActivity> controller = Robolectric.buildActivity(TimeFragmentActivity.class).setup();
		TimeFragmentActivity time = controller.get();
		ListView list = (ListView) time.findViewById(R.id.list_view);
		// Row n reads n + 1 hours and n + 1 minutes, e.g. row 0 is 01 : 01 and row 11 is 12:12.
		assertEquals(12, list.getCount());
		assertEquals("一時一分", text(row(list, 0), R.id.kanji_text));
		assertEquals("01 : 01", text(row(list, 0), R.id.meaning_text));
		assertEquals("じゅういちじじゅういっぷん", text(row(list, 10), R.id.hiragana_text));
		assertEquals("十二時十二分", text(row(list, 11), R.id.kanji_text));
		Support.menu(time, R.id.explain);
		assertEquals(time.getString(R.string.time_explain), text(content(time), R.id.explain_text));
		// The explanation survives rotation; back then removes it entirely.
		Support.rotate(controller);
		assertEquals(time.getString(R.string.time_explain), text(content(time), R.id.explain_text));
		time.onBackPressed();
		idle();
		assertTrue(time.findViewById(R.id.list_view).isShown());
		assertEquals(null, time.findViewById(R.id.explain_text));
		// Brought back from saved state, the list shows alone with nothing to go back to.
		Support.menu(time, R.id.explain);
		// The explanation is opened again before recreating; the restored activity must have an
		// empty back stack and no explanation.
		controller.recreate();
		time = controller.get();
		idle();
		assertEquals(0, time.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(null, time.findViewById(R.id.explain_text));
	}

	@Test
	public void minutesFromElevenKeepTheReadingOfTheirOnes() {
		// Minutes past ten keep the sound change of their ones digit, e.g. 11 ends like 1 in いっぷん,
		// 36 like 6 and 44 like 4, while 59 ends in きゅうふん.
		assertEquals("にじじゅういっぷん", TimeGenarator.getTimeHiragana(2, 11));
		assertEquals("にじにじゅっぷん", TimeGenarator.getTimeHiragana(2, 20));
		assertEquals("にじさんじゅうろっぷん", TimeGenarator.getTimeHiragana(2, 36));
		assertEquals("にじよんじゅうよんぷん", TimeGenarator.getTimeHiragana(2, 44));
		assertEquals("にじごじゅうきゅうふん", TimeGenarator.getTimeHiragana(2, 59));
		assertEquals("二時四十四分", TimeGenarator.getTimeKanji(2, 44));
	}

	@Test
	public void dailyTestAsksTwentyQuestionsAndShowsTheirResults() {
		DailyTestFragmentActivity daily = Robolectric.buildActivity(DailyTestFragmentActivity.class).setup().get();
		Fragment test = daily.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		View view = test.getView();
		assertEquals("20", text(view, R.id.total));
		// The generated answers are read up front; each array serves one block, so question i of
		// the block starting at 5k uses index i - 5k.
		int[][] dates = ReflectionHelpers.getField(test, "mRandomDate");
		int[] weeks = ReflectionHelpers.getField(test, "mRandomWeek");
		int[][] times = ReflectionHelpers.getField(test, "mRandomTime");
		// Questions 0 to 4 are typed, 5 to 9 use the date picker, 10 to 14 the week spinner and 15
		// to 19 the time picker; a wrong weekday is (w + 1) % 7, which always differs from w.
		for (int i = 0; i < 20; i++) {
			// Every fourth question is answered wrong.
			boolean right = i % 4 != 0;
			if (i < 5) {
				String prompt = ReflectionHelpers.getField(test, "mTestStr");
				((EditText) view.findViewById(R.id.number_edit_text)).setText(right ? prompt : prompt + "1");
			} else if (i < 10) {
				// The date picker shows in the second block; its month is the stored month minus
				// one since DatePicker months start at 0, and a wrong day is day % 28 + 1, which
				// always differs, e.g. 28 gives 1 and 5 gives 6.
				assertEquals(View.VISIBLE, view.findViewById(R.id.date_picker).getVisibility());
				((DatePicker) view.findViewById(R.id.date_picker)).updateDate(2026, dates[i - 5][0] - 1,
						right ? dates[i - 5][1] : dates[i - 5][1] % 28 + 1);
			} else if (i < 15) {
				((Spinner) view.findViewById(R.id.week_spinner)).setSelection(right ? weeks[i - 10] : (weeks[i - 10] + 1) % 7);
			} else {
				TimePicker picker = (TimePicker) view.findViewById(R.id.time_picker);
				picker.setCurrentHour(times[i - 15][0]);
				// A wrong minute is minute % 59 + 1, which differs from any minute 0 to 59, e.g.
				// 59 gives 1 and 0 gives 1.
				picker.setCurrentMinute(right ? times[i - 15][1] : times[i - 15][1] % 59 + 1);
			}
			click(view.findViewById(R.id.confirm_btn));
			// The last answer swaps in the results, so the counter is checked only before that;
			// after question i it is i / 4 + 1, e.g. 1 after question 0 and 2 after question 4.
			if (i < 19) {
				assertEquals(String.valueOf(i / 4 + 1), text(view, R.id.wrong_num_text_view));
			}
		}
		Fragment result = daily.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(result instanceof DailyTestResultFragment);
		assertEquals("15", text(result.getView(), R.id.right_num_text_view));
		assertEquals("5", text(result.getView(), R.id.wrong_num_text_view));
		ListView list = (ListView) result.getView().findViewById(R.id.result_list);
		assertEquals(20, list.getCount());
		// Row 19 is the last time question and shows the kanji reading of times[4]; row 16 was
		// wrong and is red, row 17 right and green.
		assertEquals(TimeGenarator.getTimeKanji(times[4][0], times[4][1]), text(row(list, 19), R.id.hiragana));
		assertEquals(daily.getResources().getColor(R.color.red_1),
				((ColorDrawable) row(list, 16).findViewById(R.id.correct_flag).getBackground()).getColor());
		assertEquals(daily.getResources().getColor(R.color.green_2),
				((ColorDrawable) row(list, 17).findViewById(R.id.correct_flag).getBackground()).getColor());
	}
}
