/*
 * Drives the vocabulary screens as a user would, through Support's helpers: top() finds the
 * fragment now in content_frame and list() its list_view. answerAll() reads the asked word from
 * the test fragment's private fields mDataSources and mIndex by reflection. It then taps the right
 * or a wrong choice until the test fragment is replaced. setUp resets the databases and the media
 * state and forces the US locale so labels and meanings come out in English; tearDown puts back
 * the saved locale. Within one test the databases outlive activities, so favourites and mistakes
 * made on one screen are seen by the next.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.clickRow;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvonor.ljpp.controller.CategoryFragmentActivity;
import com.zenvonor.ljpp.controller.DateFragmentActivity;
import com.zenvonor.ljpp.controller.FavoriteVocabFragmentActivity;
import com.zenvonor.ljpp.controller.JLPTFragmentActivity;
import com.zenvonor.ljpp.controller.VocabTestFragmentActivity;
import com.zenvonor.ljpp.fragment.LessonListFragment;
import com.zenvonor.ljpp.fragment.VocabFavoriteListFragment;
import com.zenvonor.ljpp.fragment.VocabTestFragment;
import com.zenvonor.ljpp.fragment.VocabTestResultFragment;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.vo.Word;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {
	/**
	 * Choice buttons in screen order; a wrong answer taps the button after the right one, wrapping
	 * from the last to the first.
	 */
	private static final int[] ANSWERS = { R.id.answer_a_btn, R.id.answer_b_btn, R.id.answer_c_btn, R.id.answer_d_btn };
	/**
	 * JUnit makes a new instance for each test, so this holds the default in force before setUp
	 * changed it.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() {
		Support.reset();
		Locale.setDefault(Locale.US);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	private static Fragment top(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView list(FragmentActivity activity) {
		// Throws NullPointerException when the top fragment has no view yet.
		return (ListView) top(activity).getView().findViewById(R.id.list_view);
	}

	private static void back(FragmentActivity activity) {
		activity.onBackPressed();
		idle();
	}

	/** Answers every question, checking that exactly one of the four choices is right. */
	private static List<String> answerAll(FragmentActivity activity, boolean right) {
		List<String> asked = new ArrayList<String>();
		// Ends once answering the last question puts another fragment, such as the result, in its
		// place.
		while (top(activity) instanceof VocabTestFragment) {
			Fragment test = top(activity);
			// These names must match the fragment's private fields; if they are renamed, getField
			// throws and every test that uses answerAll fails.
			ArrayList<Word> words = ReflectionHelpers.getField(test, "mDataSources");
			Word word = words.get((Integer) ReflectionHelpers.getField(test, "mIndex"));
			asked.add(word.getKanji());
			int correct = -1;
			for (int i = 0; i < 4; i++) {
				// Drops the first three characters of each label before comparing it with the
				// reading, so the labels must keep a three-character prefix.
				if (text(test.getView(), ANSWERS[i]).substring(3).equals(word.getHiragana())) {
					// Fails when a second choice also matches, so duplicate readings among the
					// four choices are caught here.
					assertEquals(-1, correct);
					correct = i;
				}
			}
			assertTrue(correct >= 0);
			// For a wrong answer, a correct index of 3 gives (3 + 1) % 4 = 0, the first button, so
			// the tap never lands on the right choice.
			click(test.getView().findViewById(ANSWERS[right ? correct : (correct + 1) % 4]));
		}
		return asked;
	}

	private static int starOf(View row) {
		// Gives the resource id the star drawable was created from, so it matches ic_star_solid or
		// ic_star_hollow only when the drawable was set from a resource id.
		return shadowOf(((ImageButton) row.findViewById(R.id.favorite_btn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void jlptLevelsLessonsWordsStarsAndTests() {
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		assertEquals(5, list(jlpt).getCount());
		assertEquals("JLPT N5", ((TextView) row(list(jlpt), 0)).getText());
		clickRow(list(jlpt), 0);
		ListView lessons = list(jlpt);
		// One random-test row plus the lessons. With the default page size, 13 lessons of 50 cover
		// words 1 to 650 and the fourteenth holds the remaining 19.
		assertEquals(1 + 14, lessons.getCount());
		assertEquals("Random test", text(row(lessons, 0), R.id.title));
		assertEquals("25", text(row(lessons, 0), R.id.detail_text_view));
		assertEquals("1 ~ 50", text(row(lessons, 1), R.id.detail_text_view));
		assertEquals("651 ~ 669", text(row(lessons, 14), R.id.detail_text_view));

		clickRow(lessons, 1);
		ListView words = list(jlpt);
		assertEquals(30, words.getCount());
		assertEquals("みず", text(row(words, 0), R.id.hiragana_text));
		assertEquals("水", text(row(words, 0), R.id.kanji_text));
		assertEquals("water", text(row(words, 0), R.id.meaning_text));
		// Each tap uses a fresh row, so the second tap sees the stored star and removes the row
		// again.
		click(row(words, 0).findViewById(R.id.favorite_btn));
		assertEquals(1, Support.count(jlpt, "favorite", "favorite_vocab", null));
		click(row(words, 0).findViewById(R.id.favorite_btn));
		assertEquals(0, Support.count(jlpt, "favorite", "favorite_vocab", null));

		// The test icon tests exactly the listed words; Back from the result shows the list again.
		Support.menu(jlpt, R.id.do_test);
		assertEquals("30", text(top(jlpt).getView(), R.id.total));
		List<String> asked = answerAll(jlpt, true);
		assertEquals(30, asked.size());
		assertTrue(asked.containsAll(Arrays.asList("水", "魚", "部屋")));
		assertTrue(top(jlpt) instanceof VocabTestResultFragment);
		assertEquals("30", text(top(jlpt).getView(), R.id.right_num_text_view));
		assertEquals(30, ((ListView) top(jlpt).getView().findViewById(R.id.result_list)).getCount());
		// Back from the result returns to the word list, shown by VocabFavoriteListFragment, and
		// two more backs reach the level list.
		back(jlpt);
		assertTrue(top(jlpt) instanceof VocabFavoriteListFragment);
		back(jlpt);
		back(jlpt);

		// The random test of N4 draws from N4.
		clickRow(list(jlpt), 1);
		clickRow(list(jlpt), 0);
		assertEquals("5", text(top(jlpt).getView(), R.id.total));
		// All answers are wrong, and each asked word must be one of these five.
		assertTrue(Arrays.asList("会議", "経験", "趣味", "約束", "準備").containsAll(answerAll(jlpt, false)));
		back(jlpt);
		// Back from a random test's result goes to the lesson list, because no word list lies in
		// between.
		assertTrue(top(jlpt) instanceof LessonListFragment);
	}

	@Test
	public void meaningsAndLessonNamesFollowTheLocale() {
		// Set before the activity is built, so its first lists already use Chinese.
		Locale.setDefault(Locale.CHINA);
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		clickRow(list(jlpt), 0);
		clickRow(list(jlpt), 1);
		assertEquals("书", text(row(list(jlpt), 3), R.id.meaning_text));
		CategoryFragmentActivity category = Robolectric.buildActivity(CategoryFragmentActivity.class).setup().get();
		assertEquals("动物", text(row(list(category), 3), R.id.title));
		// Changed while the category screen is open; the list opened by the next click uses the
		// Taiwan meaning.
		Locale.setDefault(Locale.TAIWAN);
		clickRow(list(category), 3);
		assertEquals("貓", text(row(list(category), 1), R.id.meaning_text));
	}

	@Test
	public void categoryLessonsListTheirWordsAndTestAtRandom() {
		CategoryFragmentActivity category = Robolectric.buildActivity(CategoryFragmentActivity.class).setup().get();
		ListView lessons = list(category);
		// Row 0 is the random test and rows 1 to 9 are the categories.
		assertEquals(10, lessons.getCount());
		assertEquals("food", text(row(lessons, 1), R.id.title));
		assertEquals("easy to make mistake", text(row(lessons, 9), R.id.title));
		clickRow(lessons, 2);
		ListView words = list(category);
		assertEquals(3, words.getCount());
		assertEquals("だいこん", text(row(words, 0), R.id.hiragana_text));
		assertEquals("radish", text(row(words, 0), R.id.meaning_text));
		// Back returns to the category list; then the random test of row 0 asks 25 words.
		back(category);
		clickRow(list(category), 0);
		assertEquals("25", text(top(category).getView(), R.id.total));
		assertEquals(25, answerAll(category, true).size());
		assertEquals("25", text(top(category).getView(), R.id.right_num_text_view));
	}

	@Test
	public void favouritesListUnstarAndTest() {
		FavoriteVocabFragmentActivity empty = Robolectric.buildActivity(FavoriteVocabFragmentActivity.class).setup().get();
		// With no favourites stored, opening the screen shows the empty dialog at once.
		assertEquals(empty.getString(R.string.no_favorite_vocab_dialog), Support.dialogMessage());

		CategoryFragmentActivity category = Robolectric.buildActivity(CategoryFragmentActivity.class).setup().get();
		// Stars row 0 of category row 3 here, and row 1 of JLPT N5 lesson 1 below.
		clickRow(list(category), 3);
		click(row(list(category), 0).findViewById(R.id.favorite_btn));
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		clickRow(list(jlpt), 0);
		clickRow(list(jlpt), 1);
		click(row(list(jlpt), 1).findViewById(R.id.favorite_btn));

		FavoriteVocabFragmentActivity favourites = Robolectric.buildActivity(FavoriteVocabFragmentActivity.class).setup().get();
		ListView words = list(favourites);
		// The JLPT word is listed first, although the category word was starred first.
		assertEquals(2, words.getCount());
		assertEquals("やま", text(row(words, 0), R.id.hiragana_text));
		assertEquals("JLPT N5", text(row(words, 0), R.id.type_text));
		assertEquals("いぬ", text(row(words, 1), R.id.hiragana_text));
		assertEquals("category", text(row(words, 1), R.id.type_text));
		assertEquals(R.drawable.ic_star_solid, starOf(row(words, 0)));

		// Unstarring removes the stored row, but the word stays listed with a hollow star until
		// the screen is built again, as the final check with a new activity shows.
		click(row(words, 0).findViewById(R.id.favorite_btn));
		assertEquals(R.drawable.ic_star_hollow, starOf(row(words, 0)));
		assertEquals(1, Support.count(favourites, "favorite", "favorite_vocab", null));

		Support.menu(favourites, R.id.do_test);
		// The test still asks both listed words, including the one just unstarred.
		assertEquals(2, answerAll(favourites, true).size());
		assertTrue(top(favourites) instanceof VocabTestResultFragment);
		assertEquals(1, Robolectric.buildActivity(FavoriteVocabFragmentActivity.class).setup().get()
				.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.<ListView>findViewById(R.id.list_view).getCount());
	}

	@Test
	public void starsFollowTheStoredFavouritesOfTheirList() {
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		clickRow(list(jlpt), 0);
		clickRow(list(jlpt), 1);
		click(row(list(jlpt), 0).findViewById(R.id.favorite_btn));
		back(jlpt);
		clickRow(list(jlpt), 1);
		assertEquals(R.drawable.ic_star_solid, starOf(row(list(jlpt), 0)));
		assertEquals(R.drawable.ic_star_hollow, starOf(row(list(jlpt), 1)));
		// The same word in another list's type is not starred there.
		SqliteDataHandler handler = new SqliteDataHandler(jlpt, "favorite");
		handler.openDataBase();
		// Only one favourite is stored, so this moves it to the category type and leaves the
		// word's other columns untouched.
		handler.executeSQL("UPDATE favorite_vocab SET type='category'");
		handler.close();
		back(jlpt);
		clickRow(list(jlpt), 1);
		// Back and reopening rebuild the list, which now finds no JLPT favourite for the word.
		assertEquals(R.drawable.ic_star_hollow, starOf(row(list(jlpt), 0)));
		// Starring and unstarring it here leaves the other list's favourite stored.
		click(row(list(jlpt), 0).findViewById(R.id.favorite_btn));
		click(row(list(jlpt), 0).findViewById(R.id.favorite_btn));
		// Unstarring here deleted only the JLPT row that the first tap had added.
		assertEquals(1, Support.count(jlpt, "favorite", "favorite_vocab", "type='category'"));
	}

	@Test
	public void turnedScreensGoOnAndRestoredOnesStartAfresh() {
		ActivityController<JLPTFragmentActivity> controller = Robolectric.buildActivity(JLPTFragmentActivity.class).setup();
		JLPTFragmentActivity jlpt = controller.get();
		clickRow(list(jlpt), 0);
		// The same jlpt object is used after turning, so these checks rely on the activity
		// handling the change without being recreated.
		Support.rotate(controller);
		assertTrue(top(jlpt) instanceof LessonListFragment);
		clickRow(list(jlpt), 0);
		Support.rotate(controller);
		assertEquals(25, answerAll(jlpt, true).size());
		assertTrue(top(jlpt) instanceof VocabTestResultFragment);
		// Recreating with saved state must start again at the level list with an empty back stack;
		// idle lets pending fragment work finish first.
		controller.recreate();
		jlpt = controller.get();
		idle();
		assertEquals(0, jlpt.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(5, list(jlpt).getCount());
		clickRow(list(jlpt), 0);
		assertTrue(top(jlpt) instanceof LessonListFragment);

		ActivityController<VocabTestFragmentActivity> tests = Robolectric.buildActivity(VocabTestFragmentActivity.class).setup();
		VocabTestFragmentActivity test = tests.get();
		// On this screen, row 0 opens the categories and row 1 of those opens the three food
		// words.
		clickRow(list(test), 0);
		clickRow(list(test), 1);
		Support.rotate(tests);
		assertEquals(3, answerAll(test, false).size());
		assertEquals("3", text(top(test).getView(), R.id.wrong_num_text_view));
		tests.recreate();
		test = tests.get();
		idle();
		assertEquals(0, test.getSupportFragmentManager().getBackStackEntryCount());
		clickRow(list(test), 0);
		assertTrue(top(test) instanceof LessonListFragment);
	}

	@Test
	public void pagingFollowsThePageSizeSetting() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Page size 0 makes lessons of 25 words: 669 words give 26 full pages and one of 19, so
		// there are 27 lesson rows after the random one.
		context.getSharedPreferences("ljpp", Context.MODE_PRIVATE).edit().putInt("page size", 0).commit();
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		clickRow(list(jlpt), 0);
		ListView lessons = list(jlpt);
		assertEquals(1 + 27, lessons.getCount());
		assertEquals("26 ~ 50", text(row(lessons, 2), R.id.detail_text_view));
		assertEquals("651 ~ 669", text(row(lessons, 27), R.id.detail_text_view));
		clickRow(lessons, 2);
		assertEquals(5, list(jlpt).getCount());
		assertEquals("あさ", text(row(list(jlpt), 0), R.id.hiragana_text));

		// The vocabulary test of the same lesson asks the same page.
		VocabTestFragmentActivity test = Robolectric.buildActivity(VocabTestFragmentActivity.class).setup().get();
		// Level row 1 and lesson row 2 here pick the same page as rows 0 and 2 did above.
		clickRow(list(test), 1);
		clickRow(list(test), 2);
		// sorted puts the asked words in a fixed order, so the check ignores the random order of
		// the questions.
		assertEquals(Arrays.asList("朝", "夜", "空", "海", "魚"), sorted(answerAll(test, true), "朝夜空海魚"));
	}

	private static List<String> sorted(List<String> words, final String order) {
		// Orders words by their position in the string: in 朝夜空海魚, 朝 is at 0 and 魚 at 4. In 牛肉卵豆腐,
		// 牛肉 is at 0 and 豆腐 at 3. A word not found gets -1 and sorts first.
		java.util.Collections.sort(words, (a, b) -> order.indexOf(a) - order.indexOf(b));
		return words;
	}

	@Test
	public void vocabularyTestsFillAndEmptyTheMistakeTest() {
		VocabTestFragmentActivity test = Robolectric.buildActivity(VocabTestFragmentActivity.class).setup().get();
		// Six test kinds; row 5 is the mistake test, with its stored count in the detail text.
		assertEquals(6, list(test).getCount());
		assertEquals("0", text(row(list(test), 5), R.id.detail_text_view));
		clickRow(list(test), 5);
		assertEquals(test.getString(R.string.no_mistake_vocab_dialog), Support.dialogMessage());

		clickRow(list(test), 0);
		assertEquals(10, list(test).getCount());
		clickRow(list(test), 1);
		// Three wrong answers on the food lesson store three mistakes.
		assertEquals(Arrays.asList("牛肉", "卵", "豆腐"), sorted(answerAll(test, false), "牛肉卵豆腐"));
		assertEquals("3", text(top(test).getView(), R.id.wrong_num_text_view));
		back(test);
		assertTrue(top(test) instanceof LessonListFragment);
		// The second Back returns to the kinds list, whose mistake row now shows 3.
		back(test);
		assertEquals("3", text(row(list(test), 5), R.id.detail_text_view));

		clickRow(list(test), 5);
		assertEquals("3", text(top(test).getView(), R.id.total));
		answerAll(test, true);
		// Answering every stored mistake right empties the table.
		assertEquals(0, Support.count(test, "mistake", "mistake_vocab", null));
		back(test);

		// A JLPT level's random test.
		clickRow(list(test), 1);
		clickRow(list(test), 0);
		assertEquals("25", text(top(test).getView(), R.id.total));
		answerAll(test, false);
		// All 25 wrong answers are stored as separate mistakes.
		assertEquals(25, Support.count(test, "mistake", "mistake_vocab", null));
	}

	@Test
	public void dateTabsListTheirWordsAndExplainDayAndMonth() {
		DateFragmentActivity dates = Robolectric.buildActivity(DateFragmentActivity.class).setup().get();
		TabHost tabs = (TabHost) dates.findViewById(android.R.id.tabhost);
		String[] first = { "ついたち", "いちがつ", "げつようび" };
		int[] sizes = { 7, 5, 7 };
		// Null marks the third tab, which has no explanation.
		String[] explained = { dates.getString(R.string.day_explain), dates.getString(R.string.month_explain), null };
		// Robolectric's TabHost moves the indicators out of the TabWidget, so a second set is made
		// as the activity makes them, put in it, and the bar is measured at a phone's width.
		dates.findTabView();
		TabWidget bar = tabs.getTabWidget();
		for (View indicator : ReflectionHelpers.<List<View>>getField(dates, "mIndicators").subList(3, 6)) {
			bar.addView(indicator);
		}
		bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 320, bar.getMeasuredHeight());
		for (int tab = 2; tab >= 0; tab--) {
			// At 320 px, each of the three tabs should be about 320 / 3 = 106 px wide, within one
			// pixel either way.
			assertTrue(Math.abs(bar.getChildTabViewAt(tab).getWidth() - 320 / 3) <= 1);
			click(bar.getChildTabViewAt(tab));
			assertEquals(View.VISIBLE, bar.getChildTabViewAt(tab).findViewById(R.id.selected_flag).getVisibility());
			String tag = com.zenvonor.ljpp.constant.AppConstants.DATE_TAB_TAGS[tab];
			for (String other : com.zenvonor.ljpp.constant.AppConstants.DATE_TAB_TAGS) {
				Fragment fragment = dates.getSupportFragmentManager().findFragmentByTag(other);
				// Only the current tab's fragment is attached; the others are absent or detached.
				assertEquals(other.equals(tag), fragment != null && !fragment.isDetached());
			}
			ListView words = (ListView) dates.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_view);
			assertEquals(sizes[tab], words.getCount());
			assertEquals(first[tab], text(row(words, 0), R.id.hiragana_text));
			// The explain item shows only on tabs that have an explanation; optionsMenu builds the
			// menu again for the tab now shown.
			assertEquals(explained[tab] != null, Support.optionsMenu(dates).findItem(R.id.explain).isVisible());
			if (explained[tab] != null) {
				Support.menu(dates, R.id.explain);
				// The explanation replaces the tab content, and Back returns to the list before
				// the next tab is tried.
				assertEquals(explained[tab], text(dates.findViewById(R.id.realtabcontent), R.id.explain_text));
				back(dates);
			}
		}
	}
}
