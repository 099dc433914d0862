package com.landevia.jagran.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether Google Play services is installed. The instance check also tells the user when it
 * is missing.
 */
public class MyGooglePlay {
	private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";
	private Activity mActivity;

	public MyGooglePlay(Activity activity) {
		this.mActivity = activity;
	}

	public static boolean isGooglePlay(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows a dialog when Google Play services is missing.
	 */
	public boolean isGooglePlay() {
		if (isGooglePlay(mActivity))
			return true;
		new AlertDialog.Builder(mActivity)
				.setMessage("This app needs Google Play services, which is not installed on this device.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
		return false;
	}
}
