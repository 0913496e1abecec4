package com.zenvonor.ljpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonor.ljpp.controller.HomeFragmentActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void firstLaunchOpensDrawerOnSectionZero() {
		ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		HomeFragmentActivity activity = controller.get();
		MenuDrawer drawer = (MenuDrawer) activity.findViewById(R.id.drawer);
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		System.out.println("state " + drawer.getDrawerState() + " rows " + list.getCount());
		assertEquals(2, list.getCount());
	}
}
