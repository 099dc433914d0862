/*
 * Lets a user change their password by entering email, old password and a new password twice. On
 * tap, the click handler checks connectivity, runs the field checks in a fixed order and stops at
 * the first failure with a toast; validateEmailAddress then checks the email. After that,
 * serverTask posts the email and both Base64-encoded passwords to a URL looked up in the local
 * database. A parsed reply shows its "response" text and closes the screen. Back navigation always
 * returns to the Settings screen.
 */
package com.landevia.jagran.login_test_champion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.Settings;
import com.mixpanel.android.java_websocket.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePassword extends Activity {
	EditText old_password;
	EditText email;
	EditText name;
	EditText password;
	EditText confirm_password;
	Button btn;
	private ProgressDialog progressDialog;
	String versionName = "";
	/**
	 * Formats the current date as a two-digit day, abbreviated month name and four-digit year,
	 * separated by spaces, using the default locale.
	 */
	public static String Datetime(){
	 Calendar c = Calendar.getInstance();
	 SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c.getTime());
	return formattedDate;
	}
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
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changpassword);
		
		email=(EditText) findViewById(R.id.email);
		old_password=(EditText) findViewById(R.id.oldpass);
		password=(EditText) findViewById(R.id.pass);
		confirm_password=(EditText) findViewById(R.id.confirm_pass);
		btn=(Button) findViewById(R.id.login_btn);

		if (!CommonUtils.checkConnection(this)) {
			MyToast.getToast(this,
					getResources().getString(R.string.noInternet));
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					if(CheckInternet.isConnected(ChangePassword.this)){
					String mEmail = email.getText().toString();
					String mOldPasw = old_password.getText().toString();
					String mPassword = password.getText().toString();
					String mConfirmPassword = confirm_password.getText()
							.toString();

					// The checks run in this order and only the first failing one is reported.
					// Emptiness, length and matching are judged on trimmed text, so "  abc12  "
					// counts as 5 characters and is rejected.
					if (mOldPasw.trim().equals("")) {
						showToast("Old Password should not be empty",Toast.LENGTH_LONG);
					} else if (mEmail.trim().equals("")) {
						showToast("Email should be not empty",Toast.LENGTH_LONG);
					} else if (mPassword.trim().equals("")) {
						showToast("Password should be not empty",Toast.LENGTH_LONG);
					} else if (mPassword.trim().length()<6) {
						showToast("Password should contain atleast 6 characters",Toast.LENGTH_LONG);
					} else if (!mPassword.trim().equals(mConfirmPassword.trim())) {
						showToast("Password did not match",Toast.LENGTH_LONG);
					} else {
						// validateEmailAddress shows its own toast when it fails, so this branch
						// needs no else.
						if (validateEmailAddress(mEmail)) {
							Map<String, String> mParams = new HashMap<String, String>();
							versionName="2.4";
							// Passwords are sent Base64-encoded
							String pwd=password.getText().toString();
							// The encoded values come from the raw field text, not the trimmed
							// text used by the checks. The bytes use the platform default charset,
							// so "abc" becomes "YWJj".
							pwd=Base64.encodeBytes(pwd.getBytes());
							String old_pwd=old_password.getText().toString();
							old_pwd=Base64.encodeBytes(old_pwd.getBytes());
							mParams.put("email", email.getText().toString().trim());
							Log.d("email", email.getText().toString().trim());
							mParams.put("cpassword", old_pwd);
							mParams.put("npassword", pwd);
							serverTask(
									CatDBHelper.getTitleUrl(ChangePassword.this, "change_password"), mParams);
						}
					}
				}else{
					MyToast.getToast(ChangePassword.this,
							getResources().getString(R.string.noInternet));
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Requires non-blank text made only of ASCII letters and whitespace. The ^ and $ anchors make
	 * find() test the whole string, so "Ann Lee" passes and "Ann2" fails. Each failure shows its
	 * own toast.
	 */
	public boolean validateName(String name) {
		boolean validation = false;
		if (!name.trim().equals("")) {
			Pattern namepattern = Pattern.compile("^[a-zA-Z\\s]*$");
			Matcher matcher = namepattern.matcher(name);
			if (matcher.find()) {
				validation = true;
			}else{
				showToast("Name is not valid",Toast.LENGTH_SHORT);
			}
		} else {
			showToast("Name should not be empty",Toast.LENGTH_SHORT);
		}
		return validation;
	}
	public boolean validateEmailAddress(String emailaddress) {
		boolean isValidEmail = false;
		if (emailaddress != null && !emailaddress.equals("")) {
			if (emailaddress.indexOf("@") < 0) {
				showToast(getString(R.string.email_address_should_have_at_symbol),Toast.LENGTH_SHORT);
			} else if (emailaddress.indexOf(".") < 0) {
				showToast(getString(R.string.email_address_should_have_dot),Toast.LENGTH_SHORT);
			} else if (!lastEmailFieldTwoCharsOrMore(emailaddress)) {
				showToast(getString(R.string.email_address_not_have_valid_format),Toast.LENGTH_SHORT);
			} else {
				Pattern pattern = Pattern.compile("^\\.|^\\@");
				Matcher matcher = pattern.matcher(emailaddress);
				if (matcher.find()) {
					showToast(getString(R.string.email_address_dont_start_with_dot),Toast.LENGTH_SHORT);
				} else {
					Pattern pattern1 = Pattern.compile("^www\\.");
					Matcher matcher1 = pattern1.matcher(emailaddress);
					if (matcher1.find()) {
						showToast(getString(R.string.email_address_dont_start_with_www),Toast.LENGTH_SHORT);
					} else {
						Pattern pattern2 = Pattern
								.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
										+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
						Matcher matcher2 = pattern2.matcher(emailaddress);
						if (!matcher2.matches()) {
							showToast(getString(R.string.email_address_not_have_valid_format),Toast.LENGTH_SHORT);
						} else {
							isValidEmail = true;
						}
					}
				}
			}
		} else {
			showToast(getString(R.string.email_address_should_not_empty),Toast.LENGTH_SHORT);
		}
		return isValidEmail;
	}
	void showToast(String message,int length){
		Toast.makeText(this, message, length).show();
	}
	/**
	 * Back opens Settings with CLEAR_TOP and finishes this screen, then still falls through to the
	 * check below, which hands it to super.onKeyDown. Menu is consumed by returning true.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Settings.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	/**
	 * The default back handling runs first; Settings is then started with CLEAR_TOP so it is
	 * brought to the front rather than stacked.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, Settings.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		finish();
	}
	/**
	 * GetTask is given this activity, true, the URL, "POST" and the params, and delivers the reply
	 * text to onReceived.
	 */
	private void serverTask(String url, Map<String, String> mParams) {
		new GetTask(ChangePassword.this, true, url, "POST", mParams, new URLResponse() {
	       @Override
	        public void onReceived(String response) {
			    // The literal string "Fail" marks a failed request and keeps the screen open so
			    // the user can try again.
			    if (response.equals("Fail")) {
					MyToast.getToast(
							ChangePassword.this, "There is some error .Please try again ");
				} else {
					try {
						JSONObject object = new JSONObject(response.toString());
						String mRes = object.getString("response");
						showToast(mRes,Toast.LENGTH_LONG);
						
						// The screen closes whatever the "response" text says; only a reply that
						// cannot be parsed, or one without that key, keeps it open.
						finish();
					} catch (Exception e) {
						MyToast.getToast(ChangePassword.this, "Change password Failed due to no response, Please try later");
					}
				}
	        }
	    }).execute();
	}
	
}
