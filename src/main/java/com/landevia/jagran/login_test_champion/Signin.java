/*
 * Signs a user in with email and password, and decides where the Back key leads based on the
 * launching screen and whether the user typed anything. onClick dispatches on view id to sign-up
 * (started for a result), forgot password, or login; login validates the email, Base64-encodes the
 * password and posts through GetTask to a URL from CatDBHelper. The reply passes through
 * LoginParser, whose callback reports "OK" or "Fail"; on "OK" the stored user from LoginDBHelper
 * is checked for error "0", saved again with name, email and phone, and the screen closes.
 * loginClick and the two field contents decide whether leaving marks the login as blank in
 * CommonUtils.
 */
package com.landevia.jagran.login_test_champion;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.parser.LoginParser;
import com.landevia.jagran.pojo.Login;
import com.landevia.jagran.ssc.android.activity.QuestionBank;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.TestDetail;
import com.mixpanel.android.java_websocket.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Signin extends Activity implements View.OnClickListener {

    private EditText email, password;
    /**
     * Component of the activity that started this one; getCallingActivity returns null unless this
     * screen was started for a result.
     */
    ComponentName prev;
    String versionName = "";
    /**
     * Request code passed when the sign-up screen is started for a result.
     */
    private int SREQUEST = 3989;
    /**
     * Set once a login request has been sent and not reset in this class, so afterwards leaving
     * never counts as blank, even if the fields are cleared.
     */
    private boolean loginClick = false;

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

    /**
     * Held in a field so onDestroy can cancel a request that is still running.
     */
    private GetTask mGetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_josh_login_tc);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.pass);

        prev = this.getCallingActivity();
    }

    /**
     * Same order of checks and the same pattern as the sign-up form, but messages go through
     * MyToast.
     */
    public boolean validateEmailAddress(String emailAddress) {
        boolean isValidEmail = false;

        if (emailAddress != null && !emailAddress.equals("")) {
            if (emailAddress.indexOf("@") < 0) {
                MyToast.getToast(Signin.this, getString(R.string.email_address_should_have_at_symbol));
            } else if (emailAddress.indexOf(".") < 0) {
                MyToast.getToast(Signin.this, getString(R.string.email_address_should_have_dot));
            } else if (!(lastEmailFieldTwoCharsOrMore(emailAddress))) {
                MyToast.getToast(Signin.this, getString(R.string.email_address_not_have_valid_format));
            } else {
                Pattern pattern = Pattern.compile("^\\.|^\\@");
                Matcher matcher = pattern.matcher(emailAddress);
                if (matcher.find() == true) {
                    MyToast.getToast(Signin.this, getString(R.string.email_address_dont_start_with_dot));
                } else {
                    pattern = Pattern.compile("^www\\.");
                    matcher = pattern.matcher(emailAddress);
                    if (matcher.find() == true) {
                        MyToast.getToast(Signin.this, getString(R.string.email_address_dont_start_with_www));
                    } else {
                        pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                                + "\\@"
                                + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                                + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
                        matcher = pattern.matcher(emailAddress);
                        if (matcher.matches() == false) {
                            MyToast.getToast(Signin.this, getString(R.string.email_address_not_have_valid_format));
                        } else {
                            isValidEmail = true;
                        }
                    }
                }
            }
        } else {
            MyToast.getToast(Signin.this, getString(R.string.email_address_should_not_empty));
        }

        return isValidEmail;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With both fields empty and no login attempt, the screen closes and CommonUtils
            // records that login was left blank.
            if (email.getText().toString().equals("") && password.getText().toString().equals("") && !loginClick) {
                CommonUtils.getInstance().setLoginBlank(true);
                super.finish();
            } else {
                // Callers are matched by a substring of their class name, so a renamed activity
                // falls through to the TestDetail branch.
                if (prev != null && prev.getClassName().contains("com.landevia.jagran.ssc.android.activity.Settings")) {
                    CommonUtils.getInstance().setLoginBlank(true);
                    super.finish();
                } else if (prev != null && prev.getClassName().contains("com.landevia.jagran.ssc.android.activity.QuestionBank")) {
                    // Opens a fresh QuestionBank with "load" set to "Yes"; this screen is not
                    // finished in this branch.
                    Intent mIntent = new Intent(Signin.this, QuestionBank.class);
                    mIntent.putExtra("load", "Yes");
                    mIntent.putExtra("title", getResources().getString(R.string.questionBank));
                    startActivity(mIntent);
                } else {
                    Intent i = new Intent(Signin.this, TestDetail.class);
                    // CLEAR_TOP reuses an existing TestDetail in the task; its title and item
                    // model are restored from CommonUtils, and "fromSignIn" marks where it came
                    // from.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("title", CommonUtils.getInstance().getStringPref(Signin.this, "testDetailTitle"));
                    i.putExtra("itemModel", CommonUtils.getInstance().getItemModel());
                    i.putExtra("fromSignIn", "fromSignIn");
                    startActivity(i);
                    // Closes this screen after the navigation intent has been sent.
                    super.onBackPressed();
                }
            }
        }
        // Menu is consumed; other keys go on to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, event);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup:
                Intent si = new Intent(Signin.this, SignUpEmail.class);
                // Started for a result with SREQUEST so the sign-up screen's RESULT_OK comes back
                // to this activity.
                startActivityForResult(si, SREQUEST);
                break;
            case R.id.forgot_btn:
                Intent i = new Intent(Signin.this, ForgotPassword.class);
                startActivity(i);
                break;
            case R.id.login_btn:
                try {
                    // The offline message is shown here, before any field is read.
                    if (CheckInternet.isConnected(Signin.this)) {
                        String mEmail = email.getText().toString();
                        String mPassword = password.getText().toString();
                        // Only emptiness is checked for the password; its length is not checked,
                        // unlike on the sign-up form.
                        if (!mEmail.trim().equals("") && !mPassword.trim().equals("")) {
                            if (validateEmailAddress(mEmail)) {
                                versionName = "2.4";

                                // The untrimmed password is Base64-encoded from its
                                // default-charset bytes, so "secret" is sent as "c2VjcmV0".
                                String pwd = password.getText().toString();
                                pwd = Base64.encodeBytes(pwd.getBytes());

                                Map<String, String> mParams = new HashMap<String, String>();
                                mParams.put("email", email.getText()
                                        .toString().trim());
                                mParams.put("passw", pwd);

                                String app_name = getResources().getString(R.string.app_name);

                                mParams.put("appname", app_name);
                                mParams.put("appversion", versionName);
                                mParams.put("logintype", "josh");

                                String url = CatDBHelper.getTitleUrl(
                                        Signin.this, "login_url");

                                serverTask(url, mParams);
                                // Set right after the request starts, whatever its outcome, so
                                // Back now always leads to TestDetail.
                                loginClick = true;

                            }
                        } else {
                            MyToast.getToast(Signin.this, "Email or Password field should not empty");
                        }
                    } else {
                        MyToast.getToast(Signin.this, "No network connection, turn it on and try again");
                    }

                } catch (Exception e) {

                    // Exceptions are only printed, so a failure here leaves no visible feedback.
                    e.printStackTrace();

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Unlike onKeyUp, this path ignores the caller and goes either to blank close or to
        // TestDetail.
        if (email.getText().toString().equals("") && password.getText().toString().equals("") && !loginClick) {
            CommonUtils.getInstance().setLoginBlank(true);
            super.finish();
        } else {
            Intent i = new Intent(Signin.this, TestDetail.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("title", CommonUtils.getInstance().getStringPref(Signin.this, "testDetailTitle"));
            i.putExtra("itemModel", CommonUtils.getInstance().getItemModel());
            i.putExtra("fromSignIn", "fromSignIn");
            startActivity(i);
            super.onBackPressed();
        }
    }

    /**
     * Two reply strings are handled before parsing: the "Fail" marker and the mismatch message,
     * which is shown exactly as received.
     */
    private void serverTask(String url, Map<String, String> params) {
        mGetTask = new GetTask(this, true, url, "POST", params,
                new URLResponse() {
                    @Override
                    public void onReceived(String result) {

                        if (result.equals("Fail")) {
                            MyToast.getToast(Signin.this,
                                    "There is some error .Please try again ");
                        } else if (result.equals("Email id or password doesn't match with our database")) {
                            MyToast.getToast(Signin.this,
                                    "Email id or password doesn't match with our database");
                        } else {

                            // LoginParser calls back with "OK", "Fail" or any other message text,
                            // which is shown directly as a toast.
                            LoginParser.parse(Signin.this, result,
                                    new URLResponse() {

                                        @Override
                                        public void onReceived(String result1) {
                                            if (result1.equals("OK") || result1.equals("Fail")) {
                                                if (result1.equals("Fail")) {
                                                    MyToast.getToast(Signin.this,
                                                            "Login Failed due to no response, Please try later");
                                                } else {
                                                    // The parser's result is read back from
                                                    // LoginDBHelper; an error code of "0" is treated as
                                                    // success, and anything else shows the stored error
                                                    // message.
                                                    Login model = LoginDBHelper
                                                            .getUserData(Signin.this);
                                                    if (model.getError().equals("0")) {
                                                        // A new Login holding only name, email and phone is
                                                        // saved over the parsed record before the screen
                                                        // closes.
                                                        Login mLogin = new Login();
                                                        mLogin.setUserName(model.getUserName());
                                                        mLogin.setmEmail(model.getmEmail());
                                                        mLogin.setmPhone(model.getmPhone());
                                                        LoginDBHelper.saveData(Signin.this, mLogin);

                                                        finish();

                                                    } else {
                                                        MyToast.getToast(Signin.this, "Login Failed," + model.getErrorMsg());
                                                    }

                                                }
                                            } else {
                                                MyToast.getToast(Signin.this, result1);
                                            }
                                        }
                                    });

                        }
                    }
                });

        mGetTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a request still in flight from delivering its callback into a
        // destroyed screen, and the null check covers the case where no login was sent.
        if (mGetTask != null) {
            mGetTask.cancel(true);
            mGetTask = null;
        }
    }

    @Override
    public void finish() {

        // The blank case calls setLoginBlank(true) after closing, and in every case RESULT_OK is
        // set before the final super.finish.
        if (email.getText().toString().equals("") && password.getText().toString().equals("") && !loginClick) {

            super.finish();
            CommonUtils.getInstance().setLoginBlank(true);
        }


        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
