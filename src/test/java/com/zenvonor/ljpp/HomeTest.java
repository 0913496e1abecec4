/*
 * Drives the home screen and the about screen under Robolectric. The home test opens each section
 * from the drawer, checks the section's title and rows, and taps every row to confirm which
 * activity it starts. It then relaunches the screen to check the remembered section and how the
 * Back key handles the drawer. Support.reset runs before each test.
 */
package com.zenvonor.ljpp;

import static com.zenvonor.ljpp.Support.clickRow;
import static com.zenvonor.ljpp.Support.idle;
import static com.zenvonor.ljpp.Support.row;
import static com.zenvonor.ljpp.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zenvonor.ljpp.controller.AboutFragmentActivity;
import com.zenvonor.ljpp.controller.CategoryFragmentActivity;
import com.zenvonor.ljpp.controller.DailyTestFragmentActivity;
import com.zenvonor.ljpp.controller.DateFragmentActivity;
import com.zenvonor.ljpp.controller.FavoriteVocabFragmentActivity;
import com.zenvonor.ljpp.controller.FiftySoundsFragmentActivity;
import com.zenvonor.ljpp.controller.HomeFragmentActivity;
import com.zenvonor.ljpp.controller.JLPTFragmentActivity;
import com.zenvonor.ljpp.controller.KanaTestFragmentActivity;
import com.zenvonor.ljpp.controller.NumberFragmentActivity;
import com.zenvonor.ljpp.controller.SettingFragmentActivity;
import com.zenvonor.ljpp.controller.TimeFragmentActivity;
import com.zenvonor.ljpp.controller.VocabDownloadVoicesFragmentActivity;
import com.zenvonor.ljpp.controller.VocabTestFragmentActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Support.reset();
	}

	@Test
	public void sectionsListTheirItemsAndStartTheirActivities() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		MenuDrawer drawer = (MenuDrawer) home.findViewById(R.id.drawer);
		ListView sections = (ListView) home.findViewById(R.id.left_drawer);
		// The first launch after reset opens with the drawer already open and section 0 listed.
		assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
		assertEquals("Kana chart", text(row((ListView) home.findViewById(R.id.list_view), 0), R.id.title));

		String[] titles = { "Kana", "Daily expressions", "Vocabulary", "Other" };
		String[][] items = { { "Kana chart", "Kana test" }, { "Numbers", "Dates", "Time", "Daily test" },
				{ "JLPT", "Category vocabulary", "Favourites", "Vocabulary test", "Voice packs" },
				{ "Settings", "About" } };
		Class<?>[][] started = { { FiftySoundsFragmentActivity.class, KanaTestFragmentActivity.class },
				{ NumberFragmentActivity.class, DateFragmentActivity.class, TimeFragmentActivity.class,
						DailyTestFragmentActivity.class },
				{ JLPTFragmentActivity.class, CategoryFragmentActivity.class, FavoriteVocabFragmentActivity.class,
						VocabTestFragmentActivity.class, VocabDownloadVoicesFragmentActivity.class },
				{ SettingFragmentActivity.class, AboutFragmentActivity.class } };
		// Walking the sections from 3 down to 0 leaves section 0 as the last choice, which the
		// second launch below expects.
		for (int section = 3; section >= 0; section--) {
			drawer.openMenu(false);
			clickRow(sections, section);
			// The drawer closes without animation and idle runs before the checks, so the section
			// switch has finished.
			drawer.closeMenu(false);
			idle();
			assertEquals(titles[section], home.getSupportActionBar().getTitle());
			ListView list = (ListView) home.findViewById(R.id.list_view);
			assertEquals(items[section].length, list.getCount());
			for (int i = 0; i < items[section].length; i++) {
				assertEquals(items[section][i], text(row(list, i), R.id.title));
				// Every row needs a non-empty detail line as well as its title.
				assertTrue(text(row(list, i), R.id.detail).length() > 0);
				clickRow(list, i);
				// getNextStartedActivity removes the intent it returns, so each check sees only
				// the activity started by this row's click.
				assertEquals(started[section][i].getName(),
						shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		}

		// Section 0 was chosen last: a second launch shows it with the drawer closed.
		HomeFragmentActivity again = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		MenuDrawer againDrawer = (MenuDrawer) again.findViewById(R.id.drawer);
		assertEquals(MenuDrawer.STATE_CLOSED, againDrawer.getDrawerState());
		assertEquals("Kana", again.getSupportActionBar().getTitle());
		ListView list = (ListView) again.findViewById(R.id.list_view);
		assertEquals("Kana test", text(row(list, 1), R.id.title));

		againDrawer.openMenu(false);
		// With the drawer open, Back only closes the drawer and the activity keeps running.
		again.onBackPressed();
		idle();
		assertTrue(againDrawer.getDrawerState() != MenuDrawer.STATE_OPEN);
		assertTrue(!again.isFinishing());
	}

	@Test
	public void aboutShowsTheDescriptionAndUpFinishes() {
		AboutFragmentActivity about = Robolectric.buildActivity(AboutFragmentActivity.class).setup().get();
		assertEquals("About", about.getSupportActionBar().getTitle());
		assertEquals(about.getString(R.string.app_description_explain), text(about.getWindow().getDecorView(), R.id.explain_text));
		// Up is the home item, which BaseContainerActivity answers with finish.
		Support.menu(about, android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
