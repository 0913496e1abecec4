/*
 * Dialog button handler that starts deleting the pronunciation folder in the background, then
 * opens the system uninstall screen for the older package named in the package: URI.
 */
package com.zenvonor.ljpp.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements DialogInterface.OnClickListener {
	final HomeFragmentActivity activity;

	UninstallClickListener(HomeFragmentActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deletePronounceInBackground();

		Uri packageURI = Uri.parse("package:com.zenvonor.jlp.view");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}
}
