/*
 * Checks the settings screen: its seven rows, four options that are stored and then used by other
 * screens, and three cleaning rows that act only after Yes. choose() answers a row's dialog,
 * picking an item for options and pressing a button for cleaning questions. setUp puts an empty
 * word file in the JLPT_N5 pronunciation folder so there is something to clean. A second test
 * checks the home screen's offer to uninstall another package, shown only while that package is
 * installed.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.click;
import static com.zenvonor.ljpp.Support.clickRow;
import static com.zenvonor.ljpp.Support.dialog;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zenvonor.ljpp.controller.CategoryFragmentActivity;
import com.zenvonor.ljpp.controller.HomeFragmentActivity;
import com.zenvonor.ljpp.controller.JLPTFragmentActivity;
import com.zenvonor.ljpp.controller.KanaTestFragmentActivity;
import com.zenvonor.ljpp.controller.SettingFragmentActivity;
import com.zenvonor.ljpp.controller.VocabTestFragmentActivity;
import com.zenvonor.ljpp.handler.SqliteDataHandler;
import com.zenvonor.ljpp.vo.Kana;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The pronunciation folder under external storage, seeded in setUp and checked after cleaning.
	 */
	private File pronunciation;

	@Before
	public void setUp() throws Exception {
		Support.reset();
		pronunciation = new File(Environment.getExternalStorageDirectory(), "LearningJapanese/pronunciation");
		new File(pronunciation, "JLPT_N5").mkdirs();
		new FileOutputStream(new File(pronunciation, "JLPT_N5/みず.mp3")).close();
	}

	private static ListView list(FragmentActivity activity) {
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.list_view);
	}

	private static String detail(FragmentActivity activity, int position) {
		return text(row(list(activity), position), R.id.detail_text_view);
	}

	private static <T extends FragmentActivity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Chooses a row's option, or answers its Yes / No question. */
	private static void choose(SettingFragmentActivity settings, int position, int which) {
		// which means two things: an item index for rows 0 to 3, which open a list dialog, and a
		// button constant such as BUTTON_POSITIVE for rows 4 to 6, which ask Yes or No.
		clickRow(list(settings), position);
		if (position < 4) {
			shadowOf(dialog()).clickOnItem(which);
		} else {
			click(dialog().getButton(which));
		}
		idle();
	}

	private static void seedMistakes(FragmentActivity activity) {
		// One kana mistake and one vocabulary mistake, so each mistake list shows a count of 1.
		SqliteDataHandler handler = new SqliteDataHandler(activity, "mistake");
		handler.openDataBase();
		handler.executeSQL("INSERT INTO mistake_kana (test_type,distinguish,katakana,hiragana,pronounce) VALUES (1,'1カ','カ','か','ka')");
		handler.executeSQL("INSERT INTO mistake_vocab (table_type,vocab_id,kanji,hiragana,meaning) VALUES ('jlpt',1,'水','みず','water')");
		handler.close();
	}

	/** The sqlite_sequence rows of the two mistake tables. */
	private static int sequences(FragmentActivity activity) {
		// Two rows while both tables have had inserts, none once both are cleaned, which shows
		// cleaning also removes their sequence rows.
		return Support.count(activity, "mistake", "sqlite_sequence", "name LIKE 'mistake_%'");
	}

	@Test
	public void optionsAreStoredShownAndUsedAndCleaningAsksFirst() {
		SettingFragmentActivity settings = start(SettingFragmentActivity.class);
		// Defaults: both kana scripts, then quantities 25, 25 and 50.
		assertEquals("Settings", settings.getSupportActionBar().getTitle());
		assertEquals(7, list(settings).getCount());
		assertEquals("Hiragana and katakana", detail(settings, 0));
		assertEquals("25", detail(settings, 1));
		assertEquals("25", detail(settings, 2));
		assertEquals("50", detail(settings, 3));
		clickRow(list(settings), 2);
		assertEquals(settings.getString(R.string.random_vocab_quantity), shadowOf(dialog()).getTitle());
		dialog().dismiss();

		// Item 2 on row 0 and item 0 on rows 1 to 3 give Katakana only, 10, 10 and 25; a new
		// activity shows the same, so the choices persist.
		choose(settings, 0, 2);
		choose(settings, 1, 0);
		choose(settings, 2, 0);
		choose(settings, 3, 0);
		assertEquals("Katakana only", detail(settings, 0));
		settings = start(SettingFragmentActivity.class);
		assertEquals("Katakana only", detail(settings, 0));
		assertEquals("10", detail(settings, 1));
		assertEquals("10", detail(settings, 2));
		assertEquals("25", detail(settings, 3));

		// The kana test then asks 10 kana with the first shown in katakana, the category test asks
		// 10 words, and JLPT groups hold 25 words, labelled "1 ~ 25".
		KanaTestFragmentActivity kana = start(KanaTestFragmentActivity.class);
		clickRow(list(kana), 0);
		android.support.v4.app.Fragment test = kana.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("10", text(test.getView(), R.id.total));
		Kana[] kanas = ReflectionHelpers.getField(test, "mKanas");
		assertEquals(kanas[0].getKatakana(), text(test.getView(), R.id.test));
		CategoryFragmentActivity category = start(CategoryFragmentActivity.class);
		clickRow(list(category), 0);
		assertEquals("10", text(category.findViewById(R.id.content_frame), R.id.total));
		JLPTFragmentActivity jlpt = start(JLPTFragmentActivity.class);
		clickRow(list(jlpt), 0);
		assertEquals("1 ~ 25", text(row(list(jlpt), 1), R.id.detail_text_view));

		// Cleaning happens only after Yes.
		seedMistakes(settings);
		// No on all three cleaning rows keeps the pack file, both sequence rows and both mistake
		// counts, seen on kana test row 1 and vocab test row 5.
		choose(settings, 4, AlertDialog.BUTTON_NEGATIVE);
		choose(settings, 5, AlertDialog.BUTTON_NEGATIVE);
		choose(settings, 6, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(pronunciation, "JLPT_N5/みず.mp3").exists());
		assertEquals(2, sequences(settings));
		assertEquals("1", text(row(list(start(KanaTestFragmentActivity.class)), 1), R.id.detail_text_view));
		assertEquals("1", text(row(list(start(VocabTestFragmentActivity.class)), 5), R.id.detail_text_view));
		// Yes empties the pronunciation folder but keeps the folder, and clears both mistake
		// tables.
		choose(settings, 4, AlertDialog.BUTTON_POSITIVE);
		choose(settings, 5, AlertDialog.BUTTON_POSITIVE);
		choose(settings, 6, AlertDialog.BUTTON_POSITIVE);
		assertTrue(pronunciation.isDirectory());
		assertEquals(0, pronunciation.list().length);
		assertEquals(0, sequences(settings));
		assertEquals("0", text(row(list(start(KanaTestFragmentActivity.class)), 1), R.id.detail_text_view));
		assertEquals("0", text(row(list(start(VocabTestFragmentActivity.class)), 5), R.id.detail_text_view));

		// The action bar's home item finishes the settings activity.
		Support.menu(settings, android.R.id.home);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void homeOffersToRemoveTheOldVersionOnlyWhenItIsInstalled() throws Exception {
		HomeFragmentActivity home = start(HomeFragmentActivity.class);
		// With the package absent, home shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		PackageInfo old = new PackageInfo();
		old.packageName = "com.zenvonor.jlp.view";
		// Registering the package with the shadow package manager makes the next home screen ask
		// to uninstall it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		home = start(HomeFragmentActivity.class);
		assertEquals(home.getString(R.string.uninstall_old_version_dialog), Support.dialogMessage());
		// No closes the dialog, starts nothing and keeps the pronunciation folder.
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(pronunciation.exists());

		home = start(HomeFragmentActivity.class);
		// Yes starts an ACTION_DELETE intent for the package and removes the pronunciation folder
		// in the background, so the loop waits up to 100 × 20 ms for it to go.
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.zenvonor.jlp.view", uninstall.getDataString());
		for (int i = 0; i < 100 && pronunciation.exists(); i++) {
			Thread.sleep(20);
		}
		idle();
		assertFalse(pronunciation.exists());
	}
}
