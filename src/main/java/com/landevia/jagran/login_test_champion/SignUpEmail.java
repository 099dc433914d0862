/*
 * Collects a name, email, 10-character mobile number and password on a sign-up form, checks them
 * in a fixed order, and posts them to a sign-up URL read from CatDBHelper. The button listener
 * checks connectivity, then empty fields and lengths, then that the passwords match, and then
 * calls validateName and validateEmailAddress, each of which shows its own toast and returns false
 * on failure. serverTask runs the request in a GetTask whose callback reads the JSON "response"
 * field, shows it, and closes the screen only when it reports successful registration. Every call
 * to finish sets RESULT_OK first, so the caller receives OK both after a successful sign-up and
 * after the user backs out.
 */
package com.landevia.jagran.login_test_champion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;
import com.mixpanel.android.java_websocket.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignUpEmail extends Activity {

    Button btn;
    /**
     * Bound to the layout's views in onCreate and read again at submit time, so they hold the
     * current text when the request is built.
     */
    EditText name, mobile, password, confirm_password, email;

    private ProgressDialog progressDialog;
    /**
     * Stays empty until a submit passes every check, then is set just before it is added to the
     * request parameters.
     */
    String versionName = "";

    /**
     * Formats today's date as day, three-letter month and four-digit year, using the default
     * locale and time zone.
     */
    public static String Datetime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    private static boolean lastEmailFieldTwoCharsOrMore(String emailAddress) {

        boolean submittedLeastTwoCharAfterDot = false;
        if(emailAddress != null){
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
        setContentView(R.layout.sign_up_email_tc);

        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.pass);
        confirm_password = (EditText) findViewById(R.id.confirm_pass);

        btn = (Button) findViewById(R.id.login_btn);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // When there is no connection, the click ends here and no toast is shown.
                    if (CheckInternet.isConnected(SignUpEmail.this)) {
                        String mName = name.getText().toString();
                        String mEmail = email.getText().toString();
                        String mMobile = mobile.getText().toString();
                        String mPassword = password.getText().toString();
                        String mConfirmPassword = confirm_password.getText().toString();

                        // Only the first failing check shows a toast, so the user fixes one
                        // problem per tap.
                        if (mName.trim().equals("")) {
                            showToast("Name should not be empty", Toast.LENGTH_LONG);
                        } else if (mEmail.trim().equals("")) {
                            showToast("Email should be not empty", Toast.LENGTH_LONG);
                        } else if (mMobile.trim().equals("")) {
                            showToast("Phone number should be not empty", Toast.LENGTH_LONG);

                        } else if (mMobile.trim().length() >= 10 && mMobile.trim().length() <= 10) {

                            if (mPassword.trim().equals("")) {
                                showToast("Password should be not empty", Toast.LENGTH_LONG);
                            } else if (mPassword.trim().length() < 6) {
                                showToast("Password should contain atleast 6 characters", Toast.LENGTH_LONG);
                            } else if (!mPassword.trim().equals(mConfirmPassword.trim())) {
                                showToast("Password did not match", Toast.LENGTH_LONG);
                            } else {
                                // The && stops at the first failure, so a bad name shows only the
                                // name toast and the email is not checked.
                                if( validateName(mName)&& validateEmailAddress(mEmail)) {
                                    Map<String, String> mParams = new HashMap<String, String>();
                                    versionName = "2.4";

                                    // The password is read again from the field without trimming,
                                    // so any surrounding spaces are sent even though the checks
                                    // used the trimmed value; "secret" is sent as "c2VjcmV0".
                                    String pwd = password.getText().toString();
                                    pwd = Base64.encodeBytes(pwd.getBytes());

                                    // Only the email is trimmed; name and mobile number are sent
                                    // exactly as typed.
                                    mParams.put("email", email.getText()
                                            .toString().trim());
                                    mParams.put("passw", pwd);
                                    mParams.put("name", name.getText().toString());
                                    mParams.put("mobileno", mobile.getText()
                                            .toString());

                                    String app_name = getResources().getString(R.string.app_name);

                                    mParams.put("appname", app_name);
                                    mParams.put("appversion", versionName);
                                    mParams.put("logintype", "josh");

                                    // The endpoint is looked up by key in the local database
                                    // instead of being written into the code.
                                    String url = CatDBHelper.getTitleUrl(
                                            SignUpEmail.this, "signUp_url");
                                    serverTask(url, mParams);
                                }
                            }

                        } else
                            showToast("Phone number should contain 10 digits", Toast.LENGTH_LONG);

                    }


                } catch (Exception e) {

                    // Any exception thrown during validation or request setup is only printed, and
                    // the user sees no message.
                    e.printStackTrace();

                }


            }
        });


    }
    /**
     * The pattern is anchored at both ends, so find() succeeds only when the whole name is letters
     * and whitespace: "Ann Lee" passes, while "Ann2" or "O'Neil" shows "Name is not valid".
     */
    public boolean validateName(String name) {
        boolean flag = false;
        if (!name.trim().equals("")) {

            Pattern namepattern = Pattern.compile("^[a-zA-Z\\s]*$");
            Matcher matcher = namepattern.matcher(name);
            if (matcher.find()) {
                flag = true;

            } else {

              showToast("Name is not valid", Toast.LENGTH_SHORT);
            }
        } else {
            showToast("Name should not be empty", Toast.LENGTH_SHORT);
        }

        return flag;
    }

    public boolean validateEmailAddress(String emailAddress) {
        boolean isValidEmail = false;

        if(emailAddress != null && !emailAddress.equals("")){
            if(emailAddress.indexOf("@") < 0)
            {
                showToast(getString(R.string.email_address_should_have_at_symbol),Toast.LENGTH_SHORT);
            }
            else if(emailAddress.indexOf(".") < 0)
            {
                showToast(getString(R.string.email_address_should_have_dot),Toast.LENGTH_SHORT);
            }
            else if(!(lastEmailFieldTwoCharsOrMore(emailAddress)))
            {
                showToast(getString(R.string.email_address_not_have_valid_format),Toast.LENGTH_SHORT);
            }
            else
            {
                // Rejects an address whose first character is a dot or an @.
                Pattern pattern = Pattern.compile( "^\\.|^\\@");
                Matcher matcher = pattern.matcher( emailAddress );
                if( matcher.find() == true )
                {
                    showToast(getString(R.string.email_address_dont_start_with_dot),Toast.LENGTH_SHORT);
                }
                else
                {
                    pattern = Pattern.compile( "^www\\." );
                    matcher = pattern.matcher( emailAddress );
                    if( matcher.find() == true )
                    {
                        showToast(getString(R.string.email_address_dont_start_with_www),Toast.LENGTH_SHORT);

                    }
                    else
                    {
                        // Requires 1 to 256 local characters from letters, digits and + . _ % -,
                        // then @, a domain label that starts alphanumeric and is at most 65
                        // characters, and one or more dot labels of at most 26 characters;
                        // matches() applies this to the whole string.
                        pattern = Pattern.compile(  "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                                "\\@" +
                                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                                "(" +
                                "\\." +
                                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                                ")+" );
                        matcher = pattern.matcher( emailAddress );
                        if( matcher.matches() == false )
                        {
                            showToast(getString(R.string.email_address_not_have_valid_format),Toast.LENGTH_SHORT);

                        }
                        else
                        {
                            isValidEmail = true;
                        }
                    }
                }
            }
        }
        else
        {
            showToast(getString(R.string.email_address_should_not_empty),Toast.LENGTH_SHORT);
        }

        return isValidEmail;
    }

    /**
     * All messages in this screen except the request-level failures go through this helper, which
     * uses the activity as context.
     */
    void showToast(String message, int length) {
        Toast.makeText(SignUpEmail.this, message, length).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * GetTask is built for a POST with the form map; the callback receives either the literal
     * "Fail" or the response body.
     */
    private  void serverTask(String url, Map<String, String> params) {
        GetTask mGetTask = new GetTask(this, true, url, "POST",
                params, new URLResponse() {
            @Override
            public void onReceived(String result) {

                if (result.equals("Fail")) {
                    MyToast.getToast(SignUpEmail.this,
                            "There is some error .Please try again ");
                } else {
                    try {
                        final JSONObject object = new JSONObject(
                                result.toString());
                        // A body that is not JSON, or has no "response" key, throws here and ends
                        // in the "no response" toast.
                        String mRes = object.getString("response");

                        Log.d("loginResp:", ""+mRes);
                        // The server text is always shown, and on failure a second toast repeats
                        // it with a "Sign-Up Failed" prefix.
                        showToast(mRes, Toast.LENGTH_LONG);

                            // Success is recognised only by this exact sentence, ignoring case;
                            // any other wording keeps the screen open.
                            if (mRes.equalsIgnoreCase("You have been registered successfully")){
                                finish();
                            }else{
                                showToast("Sign-Up Failed, " + mRes, Toast.LENGTH_LONG);
                            }

                    } catch (Exception e) {
                        MyToast.getToast(SignUpEmail.this,
                                "Sign-Up Failed due to no response, Please try later");
                    }
                }

            }
        });

        mGetTask.execute();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it reaches the launching screen.
        setResult(RESULT_OK);
        super.finish();
    }
}
