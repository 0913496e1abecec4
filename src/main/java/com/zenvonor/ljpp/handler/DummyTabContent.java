/*
 * Meets TabHost's need for tab content with a blank View, so switching tabs changes nothing on
 * screen by itself.
 */
package com.zenvonor.ljpp.handler;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty content for a tab whose real content is a fragment shown elsewhere.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
