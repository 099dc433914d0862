/*
 * A title-less screen that asks for an email address and requests a password reset for it. The
 * submit handler checks connectivity, emptiness and validateEmailAddress in turn. It then posts
 * the trimmed email to a URL looked up in the local database through serverTask. The screen closes
 * only when the server's reply text equals the expected success sentence; any other reply is shown
 * and the form stays open. The close button finishes the screen at any time.
 */
package com.landevia.jagran.login_test_champion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPassword extends Activity {
	EditText email;
	TextView btn;
	private ProgressDialog progressDialog;

	private static boolean lastEmailFieldTwoCharsOrMore(String emailAddress) {
		boolean submittedLeastTwoCharAfterDot = false;
		if (emailAddress != null) {
			StringTokenizer st = new StringTokenizer(emailAddress, ".");
			String lastToken = null;
			while (st.hasMoreTokens()) {
				lastToken = st.nextToken();
			}
			if (lastToken.length() >= 2) {
				submittedLeastTwoCharAfterDot = true;
			}
		}
		return submittedLeastTwoCharAfterDot;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the no-title request would not
		// take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password_tc);

		email = (EditText) findViewById(R.id.email);
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		btn = (TextView) findViewById(R.id.login_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (CheckInternet.isConnected(ForgotPassword.this)) {
						String mEmail = email.getText().toString();
						// When offline nothing is shown, because there is no else branch. An
						// invalid email shows two toasts: first the specific reason from
						// validateEmailAddress, then this general message.
						if (mEmail.trim().equals("")) {
							MyToast.getToast(ForgotPassword.this,
									"Email field should not empty");
						} else if (!validateEmailAddress(mEmail)) {
							MyToast.getToast(ForgotPassword.this,
									"Enter a valid email id");
						} else {
							Map<String, String> mParams = new HashMap<String, String>();
							mParams.put("email", email.getText().toString().trim());
							serverTask(
									CatDBHelper.getTitleUrl(ForgotPassword.this, "forget_url"), mParams);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Same ordered checks as the change-password screen, stopping at the first failure, but
	 * reported with MyToast; the final pattern must match the whole address.
	 */
	public boolean validateEmailAddress(String emailaddress) {
		boolean isValidEmail = false;
		if (emailaddress != null && !emailaddress.equals("")) {
			if (emailaddress.indexOf("@") < 0) {
				MyToast.getToast(this, getString(R.string.email_address_should_have_at_symbol));
			} else if (emailaddress.indexOf(".") < 0) {
				MyToast.getToast(this, getString(R.string.email_address_should_have_dot));
			} else if (!lastEmailFieldTwoCharsOrMore(emailaddress)) {
				MyToast.getToast(this, getString(R.string.email_address_not_have_valid_format));
			} else {
				Pattern pattern = Pattern.compile("^\\.|^\\@");
				Matcher matcher = pattern.matcher(emailaddress);
				if (matcher.find()) {
					MyToast.getToast(this, getString(R.string.email_address_dont_start_with_dot));
				} else {
					Pattern pattern1 = Pattern.compile("^www\\.");
					Matcher matcher1 = pattern1.matcher(emailaddress);
					if (matcher1.find()) {
						MyToast.getToast(this, getString(R.string.email_address_dont_start_with_www));
					} else {
						Pattern pattern2 = Pattern
								.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
										+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
						Matcher matcher2 = pattern2.matcher(emailaddress);
						if (!matcher2.matches()) {
							MyToast.getToast(this, getString(R.string.email_address_not_have_valid_format));
						} else {
							isValidEmail = true;
						}
					}
				}
			}
		} else {
			MyToast.getToast(this, getString(R.string.email_address_should_not_empty));
		}
		return isValidEmail;
	}

	/**
	 * Cancels the progress dialog if one exists and is showing, so it does not stay attached after
	 * the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}

	private void serverTask(String url, Map<String, String> mParams) {
		new GetTask(ForgotPassword.this,true,url,"POST",mParams, new URLResponse() {
	       @Override
	        public void onReceived(String response) {
			    // "Fail" is the failure marker; the early return leaves the form open for another
			    // try.
			    if (response.equals("Fail")) {
					MyToast.getToast(
							ForgotPassword.this,
							"There is some error .Please try again ");
					return;
				} else {
					try {
						JSONObject object = new JSONObject(response.toString());
						String mRes = object.getString("response");
						MyToast.getToast(ForgotPassword.this,mRes);
						String finalRes = "Your password has been sent at given email id successfully. Kindly check your email";
						// The reply is compared, ignoring case, with this exact sentence; any
						// other wording, even on success, leaves the screen open after its text is
						// shown.
						if(mRes.equalsIgnoreCase(finalRes)){
							finish();
						}
					} catch (Exception e) {
						MyToast.getToast(ForgotPassword.this, " Failed due to no response, Please try later");
					}
				}
	        }
	    }).execute();
	}
}
