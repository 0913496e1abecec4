/*
 * Checks that each pronounce button ends with the player receiving a file under LearningJapanese
 * on external storage, and which file it is. A local StubServer answers speech requests: its URL
 * is stored under the speech URL preference before each test and it is stopped after each test. A
 * word is looked up first in the installed pronunciation pack, then in the cache, and only then
 * fetched in the background into the cache. Without a network an alert shows and nothing is
 * fetched or played.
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
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvonor.ljpp.controller.CategoryFragmentActivity;
import com.zenvonor.ljpp.controller.DailyTestFragmentActivity;
import com.zenvonor.ljpp.controller.DateFragmentActivity;
import com.zenvonor.ljpp.controller.FavoriteVocabFragmentActivity;
import com.zenvonor.ljpp.controller.JLPTFragmentActivity;
import com.zenvonor.ljpp.controller.NumberFragmentActivity;
import com.zenvonor.ljpp.controller.TimeFragmentActivity;
import com.zenvonor.ljpp.controller.VocabTestFragmentActivity;
import com.zenvonor.ljpp.handler.GoogleTranslateHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
	private StubServer stub;
	private Context context;

	@Before
	public void setUp() throws Exception {
		Support.reset();
		context = RuntimeEnvironment.getApplication();
		// The stub gets a fresh temporary directory per test, and the preference points requests
		// at its speech path.
		stub = new StubServer(Files.createTempDirectory("files").toFile(), 0);
		context.getSharedPreferences("ljpp", Context.MODE_PRIVATE).edit()
				.putString(GoogleTranslateHandler.PREF_SPEECH_URL, stub.url() + "speech?q=").commit();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Maps a path such as "cache/いち" to LearningJapanese/cache/いち.mp3 under external storage, the
	 * layout used for both pack and cache.
	 */
	private static File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), "LearningJapanese/" + path + ".mp3");
	}

	/**
	 * Creates an empty file, making its folders first, so a lookup finds it present.
	 */
	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		return file;
	}

	/** Taps the button and waits until the player got the file, fetched in the background if need be. */
	private static void assertPlays(View button, File file) throws Exception {
		// Clearing the list first means the wait below ends only on a play caused by this tap.
		Support.played.clear();
		click(button);
		DataSource expected = DataSource.toDataSource(file.getAbsolutePath());
		// Polls up to 250 times at 20 ms, about five seconds, running the main looper each time so
		// background fetch results reach the player.
		for (int i = 0; i < 250 && !Support.played.contains(expected); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(expected, Support.played.get(Support.played.size() - 1));
	}

	private static View pronounce(ListView list, int position) {
		return row(list, position).findViewById(R.id.pronounce_btn);
	}

	private static ListView list(FragmentActivity activity, int id) {
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(id);
	}

	@Test
	public void everyPronounceButtonPlaysItsOwnText() throws Exception {
		NumberFragmentActivity numbers = Robolectric.buildActivity(NumberFragmentActivity.class).setup().get();
		// Row 1 of the number list reads いち; the fetched file is cached under that reading, and
		// its length is checked against what the stub serves.
		assertPlays(pronounce(list(numbers, R.id.list_view), 1), file("cache/いち"));
		assertEquals(44 + 800 * 2, file("cache/いち").length());
		Support.menu(numbers, R.id.numbers);
		((EditText) numbers.findViewById(R.id.numberET)).setText("25");
		// The converter's speaker caches under the digits typed, not their reading.
		assertPlays(numbers.findViewById(R.id.speakerBtn), file("cache/25"));

		TimeFragmentActivity time = Robolectric.buildActivity(TimeFragmentActivity.class).setup().get();
		assertPlays(pronounce(list(time, R.id.list_view), 0), file("cache/いちじいっぷん"));
		DateFragmentActivity dates = Robolectric.buildActivity(DateFragmentActivity.class).setup().get();
		// The date screen's day list is found by its "day" fragment tag, not through
		// content_frame.
		ListView days = (ListView) dates.getSupportFragmentManager().findFragmentByTag("day").getView().findViewById(R.id.list_view);
		assertPlays(pronounce(days, 0), file("cache/ついたち"));

		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		// Two row taps reach a word list whose row 0 plays みず.
		clickRow(list(jlpt, R.id.list_view), 0);
		clickRow(list(jlpt, R.id.list_view), 1);
		assertPlays(pronounce(list(jlpt, R.id.list_view), 0), file("cache/みず"));

		CategoryFragmentActivity category = Robolectric.buildActivity(CategoryFragmentActivity.class).setup().get();
		clickRow(list(category, R.id.list_view), 3);
		assertPlays(pronounce(list(category, R.id.list_view), 1), file("cache/ねこ"));
		// Favouriting row 0 of the category list makes it the favourites' first row, which plays
		// いぬ.
		click(row(list(category, R.id.list_view), 0).findViewById(R.id.favorite_btn));
		FavoriteVocabFragmentActivity favourites = Robolectric.buildActivity(FavoriteVocabFragmentActivity.class).setup().get();
		assertPlays(pronounce(list(favourites, R.id.list_view), 0), file("cache/いぬ"));

		VocabTestFragmentActivity test = Robolectric.buildActivity(VocabTestFragmentActivity.class).setup().get();
		clickRow(list(test, R.id.list_view), 0);
		clickRow(list(test, R.id.list_view), 7);
		// Three taps on answer A end the vocab test; its result rows play their own hiragana.
		for (int i = 0; i < 3; i++) {
			click(test.findViewById(R.id.answer_a_btn));
		}
		ListView results = list(test, R.id.result_list);
		assertPlays(pronounce(results, 2), file("cache/" + text(row(results, 2), R.id.hiragana_text)));

		DailyTestFragmentActivity daily = Robolectric.buildActivity(DailyTestFragmentActivity.class).setup().get();
		String prompt = ReflectionHelpers.getField(daily.getSupportFragmentManager().findFragmentById(R.id.content_frame), "mTestStr");
		assertPlays(daily.findViewById(R.id.play_btn), file("cache/" + prompt));
		// Twenty confirms end the daily test, and result row 10 plays the text of its hiragana
		// view.
		for (int i = 0; i < 20; i++) {
			click(daily.findViewById(R.id.confirm_btn));
		}
		results = list(daily, R.id.result_list);
		assertPlays(pronounce(results, 10), file("cache/" + text(row(results, 10), R.id.hiragana)));

		// A second tap plays the cached copy, with the service gone.
		stub.stop();
		// The file was cached by the first tap on this row, so it plays with the stub stopped.
		assertPlays(pronounce(list(time, R.id.list_view), 0), file("cache/いちじいっぷん"));
	}

	@Test
	public void theInstalledPackComesBeforeTheCacheAndTheCacheBeforeTheService() throws Exception {
		JLPTFragmentActivity jlpt = Robolectric.buildActivity(JLPTFragmentActivity.class).setup().get();
		clickRow(list(jlpt, R.id.list_view), 0);
		clickRow(list(jlpt, R.id.list_view), 1);
		View button = pronounce(list(jlpt, R.id.list_view), 1);
		// Both copies start empty and the pack copy lives in the JLPT_N5 folder; deleting them one
		// at a time shows the pack wins over the cache, and with both gone a new non-empty cache
		// copy is fetched.
		File pack = write(file("pronunciation/JLPT_N5/やま"));
		File cache = write(file("cache/やま"));
		assertPlays(button, pack);
		pack.delete();
		assertPlays(button, cache);
		cache.delete();
		assertPlays(button, cache);
		assertTrue(cache.length() > 0);
	}

	@Test
	public void withoutNetworkTheAlertShowsAndNothingPlays() throws Exception {
		// With no active network the app sees no connection; the short sleep and idle let any
		// background work end before checking that an alert shows, nothing played and nothing was
		// cached.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NumberFragmentActivity numbers = Robolectric.buildActivity(NumberFragmentActivity.class).setup().get();
		click(pronounce(list(numbers, R.id.list_view), 2));
		Thread.sleep(100);
		idle();
		assertEquals(context.getString(R.string.network_connect_dialog), Support.dialogMessage());
		assertTrue(Support.played.isEmpty());
		assertFalse(file("cache/に").exists());
	}
}
