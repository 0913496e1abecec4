/*
 * Drives the kana test screens under Robolectric: the list of four test kinds, the pronounce test
 * answered through two spinners, the listen test answered through four buttons, the result screen
 * and the stored mistakes. Each test finds the fragment now in content_frame through top(), reads
 * its private fields with ReflectionHelpers to learn the asked kana and the right answer, and then
 * acts on the views as a user would. Mistakes are checked two ways: through the list's detail
 * counters, and by counting mistake_kana rows per test_type, where the assertions show 1 is the
 * pronounce kind and 2 the listen kind. Support.reset() runs before the activity is built in each
 * test.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.clickRow;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.zenvonor.ljpp.controller.KanaTestFragmentActivity;
import com.zenvonor.ljpp.fragment.KanaListenTestFragment;
import com.zenvonor.ljpp.fragment.KanaPronounceTestFragment;
import com.zenvonor.ljpp.fragment.KanaTestListFragment;
import com.zenvonor.ljpp.fragment.KanaTestResultFragment;
import com.zenvonor.ljpp.genarator.KanaMapGenarator;
import com.zenvonor.ljpp.genarator.RandomGenarator;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.vo.Kana;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KanaTestTest {
	/**
	 * The activity under test; a test replaces it after seeding the database or recreating, so the
	 * list reads the new state.
	 */
	private KanaTestFragmentActivity activity;

	@Before
	public void setUp() {
		Support.reset();
		activity = Robolectric.buildActivity(KanaTestFragmentActivity.class).setup().get();
	}

	/**
	 * The fragment in content_frame changes as tests start and results show, so helpers call this
	 * afresh each time instead of keeping a reference.
	 */
	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListView list() {
		return (ListView) top().getView().findViewById(R.id.list_view);
	}

	/**
	 * Indexes the fragment's mKanas by its mIndex to get the kana being asked; only meaningful
	 * while a test fragment is on top.
	 */
	private Kana current() {
		Kana[] kanas = ReflectionHelpers.getField(top(), "mKanas");
		return kanas[(Integer) ReflectionHelpers.getField(top(), "mIndex")];
	}

	/**
	 * Selects the entry equal to value and runs the main looper so the fragment's selection
	 * handling updates its views; a value not in the adapter fails the test with that value as the
	 * message.
	 */
	private static void select(Spinner spinner, String value) {
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(value)) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError(value);
	}

	/** Builds the romaji from the two spinners and goes on. */
	private void answerPronounce(String romaji) {
		View view = top().getView();
		// Splits the romaji into all but its last letter and the last letter, e.g. "ka" gives "k"
		// and "a", while "a" gives an empty left part, which the left spinner offers as "-".
		String left = romaji.substring(0, romaji.length() - 1);
		select((Spinner) view.findViewById(R.id.left_spinner), left.isEmpty() ? "-" : left);
		select((Spinner) view.findViewById(R.id.right_spinner), romaji.substring(romaji.length() - 1));
		// The assembled romaji must show in the pronounce view before going on, which proves both
		// spinner choices were taken.
		assertEquals(romaji, text(view, R.id.pronounce));
		click(view.findViewById(R.id.next));
	}

	/**
	 * Same order as the mCorrectAnswer index: 0 is button A, 3 is button D.
	 */
	private static final int[] ANSWERS = { R.id.answer_a_btn, R.id.answer_b_btn, R.id.answer_c_btn, R.id.answer_d_btn };

	/** Taps the right answer, or one of the wrong ones. */
	private void answerListen(boolean right) {
		// A wrong tap goes to the next button round, e.g. a correct index of 3 taps (3 + 1) % 4 =
		// 0, button A, so it never hits the right one.
		int correct = (Integer) ReflectionHelpers.getField(top(), "mCorrectAnswer");
		Kana kana = current();
		String shown = text(top().getView(), ANSWERS[correct]);
		// Either script is accepted on the right button, since the script shown is not fixed by
		// this test.
		assertTrue(shown.equals(kana.getHiragana()) || shown.equals(kana.getKatakana()));
		click(top().getView().findViewById(ANSWERS[right ? correct : (correct + 1) % 4]));
	}

	/**
	 * Counts the mistake_kana rows of one test_type in the mistake database.
	 */
	private int mistakes(int testType) {
		return Support.count(activity, "mistake", "mistake_kana", "test_type=" + testType);
	}

	/** The result is the only fragment left in content_frame. */
	private void assertOnlyResultShown() {
		// The single child check shows the result replaced the test view instead of being placed
		// over it.
		assertTrue(top() instanceof KanaTestResultFragment);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
	}

	@Test
	public void pronounceAndListenTestsScoreStoreMistakesAndShowTheirResults() throws Exception {
		// Rows 1 and 3 carry the mistake counts of the pronounce and listen kinds; both start at
		// zero, and opening an empty mistake list shows a dialog instead of a test.
		assertEquals("0", text(row(list(), 1), R.id.detail_text_view));
		assertEquals("0", text(row(list(), 3), R.id.detail_text_view));
		clickRow(list(), 3);
		assertEquals(activity.getString(R.string.no_mistake_kana_dialog), Support.dialogMessage());

		// Row 0 starts a pronounce test over the default 25 kana.
		clickRow(list(), 0);
		assertTrue(top() instanceof KanaPronounceTestFragment);
		assertEquals("25", text(top().getView(), R.id.total));
		Kana missed = current();
		// Answers the first kana wrong on purpose: "a", or "i" when its romaji is "a", so exactly
		// one mistake is recorded.
		answerPronounce(missed.getPronounce().equals("a") ? "i" : "a");
		assertEquals("1", text(top().getView(), R.id.wrong_num_text_view));
		// Starts at 1 because the first of the 25 is already answered; the 24 right answers end
		// the test.
		for (int i = 1; i < 25; i++) {
			answerPronounce(current().getPronounce());
		}
		assertOnlyResultShown();
		assertEquals("24", text(top().getView(), R.id.right_num_text_view));
		ListView results = (ListView) top().getView().findViewById(R.id.result_list);
		assertEquals(25, results.getCount());
		// The first result row belongs to the missed kana; its flag is red and its button plays
		// that kana's voice asset.
		View first = row(results, 0);
		assertTrue(text(first, R.id.hiragana).startsWith(missed.getHiragana()));
		assertEquals(activity.getResources().getColor(R.color.red_1),
				((android.graphics.drawable.ColorDrawable) first.findViewById(R.id.correct_flag).getBackground()).getColor());
		click(first.findViewById(R.id.pronounce_btn));
		assertEquals(Support.asset("voices/" + missed.getPronounce() + ".wav"), Support.played.get(Support.played.size() - 1));

		// Back from the result returns to the list, which counts the new mistake.
		activity.onBackPressed();
		idle();
		assertTrue(top() instanceof KanaTestListFragment);
		assertEquals("1", text(row(list(), 1), R.id.detail_text_view));
		// Row 1 now opens a pronounce test over the single stored mistake, which must be the
		// missed kana.
		clickRow(list(), 1);
		assertEquals("1", text(top().getView(), R.id.total));
		assertEquals(missed.getHiragana(), current().getHiragana());
		activity.onBackPressed();
		idle();

		// A listen test of the set quantity plays the kana and offers four answers.
		activity.getSharedPreferences("ljpp", Context.MODE_PRIVATE).edit().putInt("kana quantity", 0).commit();
		clickRow(list(), 2);
		assertTrue(top() instanceof KanaListenTestFragment);
		assertEquals("10", text(top().getView(), R.id.total));
		Set<String> asked = new HashSet<String>();
		for (int i = 0; i < 10; i++) {
			// Tapping the test view plays the current kana's voice; every answer is then wrong,
			// leaving 10 listen mistakes beside the one pronounce mistake.
			click(top().getView().findViewById(R.id.test));
			assertEquals(Support.asset("voices/" + current().getPronounce() + ".wav"), Support.played.get(Support.played.size() - 1));
			asked.add(current().getKatakana());
			answerListen(false);
		}
		assertOnlyResultShown();
		assertEquals("10", text(top().getView(), R.id.wrong_num_text_view));
		assertEquals(10, mistakes(2));
		assertEquals(1, mistakes(1));
		activity.onBackPressed();
		idle();
		assertTrue(top() instanceof KanaTestListFragment);
		assertEquals("10", text(row(list(), 3), R.id.detail_text_view));
	}

	@Test
	public void mistakeTestsAskTheStoredMistakesOfTheirKindAndForgetRightAnswers() {
		// Seeds one pronounce mistake (か) and two listen mistakes (か and み) straight into
		// mistake_kana, then rebuilds the activity so the list reads the new counts.
		SqliteDataHandler handler = new SqliteDataHandler(activity, "mistake");
		handler.openDataBase();
		handler.executeSQL("INSERT INTO mistake_kana (test_type,distinguish,katakana,hiragana,pronounce) VALUES (1,'1カ','カ','か','ka')");
		handler.executeSQL("INSERT INTO mistake_kana (test_type,distinguish,katakana,hiragana,pronounce) VALUES (2,'2カ','カ','か','ka')");
		handler.executeSQL("INSERT INTO mistake_kana (test_type,distinguish,katakana,hiragana,pronounce) VALUES (2,'2ミ','ミ','み','mi')");
		handler.close();
		activity = Robolectric.buildActivity(KanaTestFragmentActivity.class).setup().get();

		clickRow(list(), 1);
		assertEquals("1", text(top().getView(), R.id.total));
		assertEquals("か", current().getHiragana());
		// Answering the only pronounce mistake right deletes its row and leaves the listen rows
		// untouched.
		answerPronounce("ka");
		assertEquals(0, mistakes(1));
		assertEquals(2, mistakes(2));
		activity.onBackPressed();
		idle();

		clickRow(list(), 3);
		assertEquals("2", text(top().getView(), R.id.total));
		Set<String> asked = new HashSet<String>();
		asked.add(current().getHiragana());
		// The order of the two listen mistakes is not fixed, so the first is answered right only
		// if it is か and the second the opposite way; either way か ends right and み wrong.
		boolean firstIsKa = current().getHiragana().equals("か");
		answerListen(firstIsKa);
		asked.add(current().getHiragana());
		answerListen(!firstIsKa);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("か", "み")), asked);
		// か was answered right and is gone; み was missed again and stays once.
		assertEquals(1, mistakes(2));
	}

	@Test
	public void aTestGoesOnWhenTurnedAndARestoredListStartsTests() {
		// The controller is kept so the activity can be rotated and later recreated.
		ActivityController<KanaTestFragmentActivity> controller = Robolectric.buildActivity(KanaTestFragmentActivity.class).setup();
		activity = controller.get();
		clickRow(list(), 2);
		answerListen(false);
		// After one wrong answer the screen turns; the wrong count must survive, and 24 right
		// answers finish the default 25.
		Support.rotate(controller);
		assertEquals("1", text(top().getView(), R.id.wrong_num_text_view));
		for (int i = 1; i < 25; i++) {
			answerListen(true);
		}
		assertOnlyResultShown();

		// Brought back from saved state, the activity shows its list alone, and the list starts tests.
		controller.recreate();
		// Recreation yields a new activity instance, so the field is refreshed before top() and
		// list() use it.
		activity = controller.get();
		idle();
		assertTrue(top() instanceof KanaTestListFragment);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
		clickRow(list(), 2);
		assertTrue(top() instanceof KanaListenTestFragment);
	}

	@Test
	public void randomKanasFillEverySlotAndListenAnswersHoldTheRightKanaOnlyAtTheRightButton() {
		// Every size from 1 to 10 must give an array with no null slot.
		for (int size = 1; size <= 10; size++) {
			for (Kana kana : RandomGenarator.getRandomKanas(size)) {
				assertNotNull(kana);
			}
		}
		// For every seion kana and every right position, the four answers hold a kana of the same
		// romaji only at that position, so no wrong choice is also right.
		for (Kana kana : RandomGenarator.matrixToArray(KanaMapGenarator.getSeionKanaMap())) {
			for (int correct = 0; correct < 4; correct++) {
				Kana[] answers = RandomGenarator.getRamdonAnswers(correct, kana);
				assertEquals(4, answers.length);
				for (int i = 0; i < 4; i++) {
					assertEquals(i == correct, answers[i].getPronounce().equals(kana.getPronounce()));
				}
			}
		}
	}
}
