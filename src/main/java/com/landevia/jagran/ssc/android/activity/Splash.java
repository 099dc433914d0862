/*
 * Shows a fullscreen splash for SPLASH_TIME_OUT milliseconds, resets two stored flags, then opens
 * InitiateAdsActivity and finishes with a fade. The delayed launch is a Runnable posted to
 * mHandler, and both Back paths remove it before finishing so the next screen does not open after
 * the user leaves. comScore calls mark entering and leaving the foreground.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;

public class Splash extends Activity {
	private final int SPLASH_TIME_OUT = 2000;
	/**
	 * Kept as fields so the Back handlers can remove the same Runnable that onCreate posted.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_screen);
		// Both flags are reset to false on each creation of the splash.
		CommonUtils.setBoolPref(this, "exam_calendar_run", false);
		CommonUtils.setBoolPref(this, "loadInterstitial", false);

		mRunnable = new Runnable() {
			public void run() {
				// Any exception from the launch is swallowed, and the splash still finishes.
				try {
					startActivity(new Intent(Splash.this, InitiateAdsActivity.class));
				} catch (Exception e) {

				}

				finish();
				// Called right after finish so the fade applies to this exit.
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				
			}
		};
		mHandler.postDelayed(mRunnable, SPLASH_TIME_OUT);

	}

	@Override
	public void onBackPressed() {
		// Removing the callback stops the pending launch of InitiateAdsActivity.
		super.onBackPressed();
		if(mHandler!=null)
			mHandler.removeCallbacks(mRunnable);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		/** Session Ends - Entering Background **/
		comScore.onExitForeground();
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
          // Back is also handled on key up, with the same removal of the pending launch.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
        	  if(mHandler!=null)
        		  mHandler.removeCallbacks(mRunnable);
        	  finish();
      }
          return super.onKeyDown(keyCode, event);
        }

}
