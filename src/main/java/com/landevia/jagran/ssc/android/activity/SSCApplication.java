package com.landevia.jagran.ssc.android.activity;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that CommonUtils' tracking helpers use.
 */
public class SSCApplication extends Application {
	private Tracker mTracker;

	/**
	 * Creates the Tracker on first use and returns the same one afterwards.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
