/*
 * Dialog button listener with an empty click handler, so choosing that button only closes the
 * dialog.
 */
package com.zenvonor.ljpp.controller;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final HomeFragmentActivity activity;

	DismissClickListener(HomeFragmentActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
