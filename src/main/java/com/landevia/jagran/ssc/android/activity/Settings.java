/*
 * Settings screen: shows the stored notification, vibration and night-mode preferences as toggles,
 * opens rate, share, feedback and asset HTML pages, and runs account sync. Sync needs a stored
 * user name; without one Signin is opened for a result, and a successful sign-in leads to a
 * verification request whose JSON "response" picks the next step. That step opens QuestionBank,
 * shows a confirmation dialog through showExit, or calls serverTaskSync, which hands the payload
 * to SavedParser. All sync URLs are built from the "D2Hurl" base plus the encoded email, app name
 * and device id. Notification toggles store the preference and report it to a push URL through
 * mGetTask, which onDestroy cancels.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.comscore.analytics.comScore;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.fragments.ExitFromQuiz;
import com.landevia.jagran.login_test_champion.ChangePassword;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.parser.CatParser;
import com.landevia.jagran.parser.SavedParser;
import com.landevia.jagran.pojo.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Holds only the notification request, so onDestroy can cancel it; the sync and verification
	 * tasks are not kept anywhere.
	 */
	private GetTask mGetTask;
	TextView tv,tvTitle;
	/**
	 * Verification URL saved in onActivityResult and reused by the "Device updated" branch with
	 * "&sync=1" appended.
	 */
	String syncURl = "";
	/**
	 * Request code that marks the Signin result in onActivityResult.
	 */
	private int repCode = 2345;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_settings);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Settings ");
		tv=(TextView) findViewById(R.id.tv);

		LoadAds.getAdmobAds(this, (LinearLayout) findViewById(R.id.adview),50);


		ToggleButton notification_tglBtn=(ToggleButton)findViewById(R.id.notificationToggle);
		ToggleButton nightMode_tglBtn=(ToggleButton)findViewById(R.id.nightMode_tglBtn);
		ToggleButton vibration_tglBtn=(ToggleButton)findViewById(R.id.vibration_tgleBtn);



		// Unset preferences fall back to on for notification and vibration and off for night mode.
		if (CommonUtils.getBoolPref(this, getResources().getString(R.string.notification), true)) {
			notification_tglBtn.setChecked(true);
		}
		else {
			notification_tglBtn.setChecked(false);
		}

		if (CommonUtils.getBoolPref(this, getResources().getString(R.string.notification_vibrate), true)) {
			vibration_tglBtn.setChecked(true);
		}
		else {
			vibration_tglBtn.setChecked(false);
		}

		if (CommonUtils.getBoolPref(this, getResources().getString(R.string.night_mode), false)) {
			nightMode_tglBtn.setChecked(true);
		}
		else {
			nightMode_tglBtn.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;

		case R.id.zoom_in:
			MyToast.getToast(this, "Coming Soon");
			break;

		case R.id.zoom_out:
			MyToast.getToast(this, "Coming Soon");
			break;

		case R.id.rl_rate_app:
			CommonUtils.setEventTracking(this, new String[]{"Rate App ", "Rate App ", "Rate App ", "Rate App "});
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// If no store app can handle the market URI the exception is swallowed and nothing is
			// shown.
			try {
				intent.setData(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity"));
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {}
			break;

		case R.id.rl_shareApp:

			CommonUtils.setEventTracking(this, new String[]{"Settings Screen ", "Share App ", "Share App ", "Share App "});
			String shareBody = "Download the best app for the SSC Exam preparation by clicking on this link https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity&hl=en";
			Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);
			intent2.setType("text/plain");
			intent2.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			// The chooser lets the user pick any app that accepts plain-text sends.
			startActivity(Intent.createChooser(intent2, "Share this App"));
			break;

		case R.id.rl_Sync:
			Login mLogin = LoginDBHelper.getUserData(this);
			// An empty user name means nobody is signed in; Signin is started with repCode and the
			// return skips the sync dialog, so sync resumes in onActivityResult.
			if (mLogin.getUserName().length() == 0) {
				Intent mIntent = new Intent(this, Signin.class);
				startActivityForResult(mIntent, repCode);
				return;
			}
			if (CheckInternet.isConnected(this)) {
				// Sync starts only when the dialog answers "finish"; any other reply does nothing
				// here.
				ExitFromQuiz quiz = ExitFromQuiz.newInstance(this, true, new URLResponse() {
					@Override
					public void onReceived(String str) {
						if (str.equals("finish")) {
							Login mLogin = LoginDBHelper.getUserData(Settings.this);
							// Same URL as the verification one, plus "&sync=1"; Uri.encode escapes
							// the email, for example "a+b@x" becomes "a%2Bb%40x".
							String url = CatDBHelper.getTitleUrl(Settings.this, "D2Hurl") + "email=" + Uri.encode(mLogin.getmEmail()) + "&appname=" + getResources().getString(R.string.app_name_sync) + "_Android&deviceid=" + getDeviceUniqueID() + "&sync=1";
							serverTaskSync(url);
						}
					}

				}, "Do you want to sync your app?");
				quiz.show(getSupportFragmentManager(), "Exit PopUP");
			}else {
				MyToast.getToast(this,getResources().getString(R.string.noInternet));
			}
		break;

		case R.id.rl_feedback:

			String[] TO = {"feedback@mail.example"};
			Intent feedbackintent = new Intent(Intent.ACTION_SEND);
			feedbackintent.setData(Uri.parse("mailto:"));
			feedbackintent.setType("text/html");
			feedbackintent.putExtra(Intent.EXTRA_EMAIL, TO);
			feedbackintent.putExtra(Intent.EXTRA_SUBJECT, "SSC v2.4 : Feedback by user.");
			String detail =  "\nFeedback: \n";
			feedbackintent.putExtra(Intent.EXTRA_TEXT, detail);
			try {
				startActivity(Intent.createChooser(feedbackintent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			}

			break;
		case R.id.cngpwd:
			Intent intent1= new Intent(this,ChangePassword.class);
			startActivity(intent1);
			break;
		case R.id.signout:
			// Only the stored login row is deleted and a toast shown; the screen itself is not
			// reloaded.
			LoginDBHelper.deleteUserTable(Settings.this);
			Toast.makeText(Settings.this, "Sign Out",Toast.LENGTH_LONG).show();
			break;
		case R.id.disclaimer:
			// LoadHtml receives the page to load in the "url" extra; the disclaimer, privacy,
			// terms and about entries differ only in the asset file.
			Intent mDesclaimer = new Intent(this, LoadHtml.class);
			mDesclaimer.putExtra("url","file:///android_asset/disclaimer.html");
			startActivity(mDesclaimer);
			break;
		case R.id.privacy:
			Intent mPrivacy = new Intent(this, LoadHtml.class);
			mPrivacy.putExtra("url","file:///android_asset/privacy_policy.html");
			startActivity(mPrivacy);
			break;
		case R.id.terms_n_conditions:

			Intent mTerms = new Intent(this, LoadHtml.class);
			mTerms.putExtra("url","file:///android_asset/terms_conditions.html");
			startActivity(mTerms);
			break;
		case R.id.about:
			Intent mAbout= new Intent(this, LoadHtml.class);
			mAbout.putExtra("url","file:///android_asset/aboutUs.html");
			startActivity(mAbout);

			break;


		}

	}

	/**
	 * On API 23 and later the id is ANDROID_ID; below that it is TelephonyManager.getDeviceId,
	 * which requires the phone-state permission. The result is sent as deviceid or id in the sync,
	 * verification and notification URLs.
	 */
	public String getDeviceUniqueID(){

		String device_unique_id ;
		if (Build.VERSION.SDK_INT >= 23) {
			device_unique_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}else{
			TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			device_unique_id = mTelephonyMgr.getDeviceId();
		}
		return device_unique_id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Signin result is handled here; every result still reaches super at the end.
		if (requestCode == repCode) {
			if (resultCode == RESULT_OK) {
				// After a successful sign-in the login row is read 500 ms later and the
				// verification URL, without "&sync=1", is saved in syncURl before the request is
				// sent.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Login mLogin = LoginDBHelper.getUserData(Settings.this);
						syncURl = CatDBHelper.getTitleUrl(Settings.this, "D2Hurl") + "email=" + Uri.encode(mLogin.getmEmail()) + "&appname=" + getResources().getString(R.string.app_name_sync) + "_Android&deviceid=" + getDeviceUniqueID();
						serverTaskForVarification(syncURl);

					}
				}, 500);
			} else {
				// A cancel while the login-blank flag is set clears the flag and returns early,
				// skipping both the toast and super.onActivityResult.
				if (resultCode == RESULT_CANCELED && CommonUtils.getInstance().isLoginBlank()) {
					CommonUtils.getInstance().setLoginBlank(false);
					return;
				}
				if (resultCode == RESULT_CANCELED) {
					MyToast.getToast(this, "RESULT_CANCELED");
				}


			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the serial executor, so queued requests run one after another. A "Fail" download
	 * closes Settings; otherwise SavedParser answers: "OK" opens QuestionBank with load=Yes and
	 * closes Settings, other text is shown as a toast, and "Fail" does nothing.
	 */
	private void serverTaskSync(String url) {
		new GetTask(this, true, url, "GET", null, new URLResponse() {

			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					finish();
				} else {
					SavedParser.Parser(Settings.this, str, new URLResponse() {

						@Override
						public void onReceived(String str) {
							if(!str.equals("Fail")){
									if(str.equals("OK")){
										Intent mIntent= new Intent(Settings.this, QuestionBank.class);
										mIntent.putExtra("load", "Yes");
										startActivity(mIntent);
										finish();
									}else{
										MyToast.getToast(Settings.this, str);
									}
							}


						}
					});
				}
			}
		}).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * Reads the "response" field of the JSON reply; unknown values and unparsable JSON end
	 * silently. For example {"response":"Existing user","NoOfQuestion":3} leads to showExit(2,
	 * ...), whose confirm syncs with url + "&sync=1".
	 */
	private void serverTaskForVarification(String url) {
		new GetTask(this, true, url, "GET", null, new URLResponse() {

			@Override
			public void onReceived(String str) {
				if (str.equals("Fail")) {
					MyToast.getToast(Settings.this,"There is some error .Please try again ");
				} else {
					try {

						JSONObject ob = new JSONObject(str);
						String resp = ob.getString("response");
						// A new account has nothing to sync, so QuestionBank opens at once.
						if (resp.equals("new user")) {
							Intent mIntent = new Intent(Settings.this, QuestionBank.class);
							mIntent.putExtra("load", "Yes");
							startActivity(mIntent);
							finish();
						} else if (resp.equals("new device")) {
							String msg = "<p><font color=#808080>Seems you have login into a new device. Do you want to Sync your data.</font></p> <font color=#000000> NOTE:</font><font color=#808080> If you sync data on this device, you will loose all your test from your previous device.</font>";
							// Type 1 confirm calls this method again with "&status=1", and that
							// reply is dispatched by the same chain.
							showExit(1, true, url, msg);
						} else if (resp.equals("Existing user")) {
							// NoOfQuestion decides between offering a sync (more than 0) and
							// pointing the user to the store (0).
							int count = ob.getInt("NoOfQuestion");
							if (count > 0) {
								showExit(2, true, url, " Do you want to sync your purchased or played test?");
							} else {
								showExit(0, true, url, " You have not purchased any tests. Please click on \u201cGo to Store button\u201d to explore available tests. With the Go To Store button. On click at Go to store button redirects to the store screen");
							}
						} else if (resp.equals("Device updated")) {
							int count = ob.getInt("NoOfQuestion");
							if (count > 0) {
								// Uses the saved syncURl rather than url; with 0 questions
								// QuestionBank is opened without closing Settings.
								serverTaskSync(syncURl + "&sync=1");
							} else {
								Intent mIntent = new Intent(Settings.this, QuestionBank.class);
								mIntent.putExtra("load", "Yes");
								startActivity(mIntent);
							}
						}

					} catch (JSONException e) {
					}
				}
			}
		}).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * exitType picks the dialog's action. On confirm: 1 re-verifies with "&status=1", 0 opens the
	 * question bank, and 2 syncs with "&sync=1". On cancel: 0, 2 and 3 call onRestart, and 1 also
	 * deletes the stored login. Any other value deletes the login and restarts Settings.
	 */
	public void showExit(final int exitType, boolean isCancel, final String url, String txt) {
		ExitFromQuiz quiz = ExitFromQuiz.newInstance(this, isCancel, new URLResponse() {
			@Override
			public void onReceived(String str) {
				// Only types 1 and 2 extend the URL; the reply text is expected to be "finish" for
				// confirm or "cancel" for cancel, anything else does nothing.
				String mUrl = "";
				if (str.equals("finish")) {
					if (exitType == 1) {
						mUrl = url + "&status=1";
						serverTaskForVarification(mUrl);
					} else if (exitType == 0) {
						Intent mIntent = new Intent(Settings.this, QuestionBank.class);
						mIntent.putExtra("load", "Yes");
						startActivity(mIntent);
						finish();
					} else if (exitType == 2) {
						mUrl = url + "&sync=1";
						serverTaskSync(mUrl);
					} else if (exitType == 3) {
						serverTaskSync(mUrl);
					}

				} else if (str.equals("cancel")) {
					if (exitType == 2) {
						// onRestart is called as a plain method here, not through a lifecycle
						// change.
						onRestart();
					} else if (exitType == 0) {
						onRestart();
					} else if (exitType == 1) {
						LoginDBHelper.deleteUserTable(Settings.this);
						onRestart();
					} else if (exitType == 3) {
						onRestart();
					} else {
						LoginDBHelper.deleteUserTable(Settings.this);
						// Finishing and starting a fresh Settings reloads the screen after the
						// login row is deleted.
						finish();
						startActivity(new Intent(Settings.this, Settings.class));
					}

				}
			}
		}, txt);
		quiz.show(getSupportFragmentManager(), "Exit");
	}

	/**
	 * Tracks the change, builds the push URL from PUSH_ALTER_NOTIFY_URL plus the device id and
	 * flag=yes or flag=no, and sends it; both branches set the GCM registration preference to
	 * true. The reply goes to CatParser with an empty callback, so its result is not used.
	 */
	private void notificationToggle(String strflag) {

		if (CommonUtils.checkConnection(this)) {
			String deviceId=getDeviceUniqueID();
			String url;

			if(strflag.equalsIgnoreCase("true")){
				CommonUtils.getInstance().setEventTracking(this, new String[]{"Setting Screen ", "Notification ON", "Notification ON", "Notification ON"});

				url= CatDBHelper.getTitleUrl(this, "PUSH_ALTER_NOTIFY_URL")+"id="+deviceId+"&flag=yes";
				CommonUtils.setBoolPref(this, getResources().getString(R.string.flag_gcm_registration), true);
			}else{
				CommonUtils.getInstance().setEventTracking(this, new String[]{"Setting Screen ", "Notification OFF", "Notification OFF", "Notification OFF"});

				url= CatDBHelper.getTitleUrl(this, "PUSH_ALTER_NOTIFY_URL")+"id="+deviceId+"&flag=no";
				CommonUtils.setBoolPref(this, getResources().getString(R.string.flag_gcm_registration), true);
			}

			if (CommonUtils.checkConnection(this)){
				mGetTask = new GetTask(this, true, url, "GET", null, new URLResponse() {
					@Override
					public void onReceived(String str) {
						CatParser.Parser(str, new URLResponse() {
							@Override
							public void onReceived(String str) {

							}
						});
					}
				});
				mGetTask.execute();
			}else{
				MyToast.getToast(this,getResources().getString(R.string.noInternet));
			}
		}
	}

	/**
	 * isChecked already holds the new state after the click; the notification preference is
	 * written only when a connection is available, the other two toggles are stored at once.
	 */
	public void onToggleClicked(View v) {
		boolean on = ((ToggleButton) v).isChecked();

		switch (v.getId()) {
		case R.id.notificationToggle:

			if (CommonUtils.checkConnection(this)) {
				if (on) {
					CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.notification), true);
					MyToast.getToast(this, "notification on!");
					// on+"" gives "true" or "false", matching the equalsIgnoreCase("true") test in
					// notificationToggle.
					notificationToggle(on+"");
				}
				else {
					CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.notification), false);
					MyToast.getToast(this, "notification off!");
					notificationToggle(on+"");
				}
			} else {
				MyToast.getToast(this, getResources().getString(R.string.noInternet));
			}
			break;

		case R.id.nightMode_tglBtn:
			if(on){
				CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.night_mode), true);
				MyToast.getToast(this, "night mode on!");
			}
			else{
				CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.night_mode), false);
				MyToast.getToast(this, "night mode off!");
			}
			break;

		case R.id.vibration_tgleBtn:
			Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if(on){
				CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.notification_vibrate), true);
				MyToast.getToast(this, "vibration on!");
			}
			else{
				CommonUtils.setBoolPref(Settings.this, getResources().getString(R.string.notification_vibrate), false);
				MyToast.getToast(this, "vibration off!");
			}
			break;


		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// comScore foreground and background calls pair up across onResume and onPause.
		comScore.onEnterForeground();
	}


	@Override
	public void onPause() {
		super.onPause();

		/** Session Ends - Entering Background **/
		comScore.onExitForeground();
	}

	@Override
	public void onDestroy() {

		// Only a still-running notification request is cancelled, with interruption.
		if (mGetTask != null && (mGetTask.getStatus() == AsyncTask.Status.RUNNING))
			mGetTask.cancel(true);

		super.onDestroy();
	}

}
