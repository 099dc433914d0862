/*
 * Turns a login reply into a Login model and saves it with LoginDBHelper. One overload walks an
 * XML stream event by event; the other reads a JSON reply and reports the outcome through
 * URLResponse. Both build into the static loginModel, which stays readable after the call returns.
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.pojo.Login;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginParser {

    public static Login loginModel;
    /**
     * Holds the most recent TEXT event; the next matching END_TAG copies it into the Login field
     * for that tag.
     */
    public static String text;

    public static void parse(Context mContext, InputStream is) {
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);
            loginModel = new Login();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but it is only read in the START_TAG and
                // END_TAG branches.
                String tagname = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each Results start tag replaces the model, so only fields closed after
                        // the last Results start reach the saved Login.
                        if (tagname.equalsIgnoreCase("Results")) {

                            loginModel = new Login();

                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();

                        break;

                    case XmlPullParser.END_TAG:
                        // Tag names are compared ignoring case, and tags not listed here are
                        // skipped.
                        if (tagname.equalsIgnoreCase("userId")) {
                            loginModel.setUserID(text);
                        } else if (tagname.equalsIgnoreCase("error")) {
                            loginModel.setError(text);
                        } else if (tagname.equalsIgnoreCase("displayName")) {
                            loginModel.setUserName(text);
                        } else if (tagname.equalsIgnoreCase("errorMsg")) {
                            loginModel.setErrorMsg(text);
                        } else if (tagname.equalsIgnoreCase("email")) {
                            loginModel.setmEmail(text);
                        }else if (tagname.equalsIgnoreCase("successMsg")) {
                            loginModel.setSuccessMsg(text);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Saving happens only after END_DOCUMENT is reached; an XML or IO error is printed and
            // nothing is saved.
            LoginDBHelper.saveData(mContext, loginModel);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void parse(Context mContext, String res, URLResponse mResponce) {
        try {
            loginModel = new Login();
            JSONObject response = new JSONObject(res);
            String mRes = response.getString("response");
            // Only a "response" of "success", in any case, builds and saves the model. Any other
            // value, such as "invalid", is passed to the callback unchanged as the status.
            if (mRes.equalsIgnoreCase("success")) {
                String mName = response.getString("name");
                String mEmail = response.getString("email");
                String Mobile = response.getString("phone");
                // The JSON reply carries no user id, so it is set empty; error is set to "0", and
                // the response text fills both message fields.
                loginModel.setUserID("");
                loginModel.setError("0");
                loginModel.setUserName(mName);
                loginModel.setErrorMsg(mRes);
                loginModel.setmEmail(mEmail);
                loginModel.setmPhone(Mobile);
                loginModel.setSuccessMsg(mRes);
                LoginDBHelper.saveData(mContext, loginModel);
                mResponce.onReceived("OK");
            } else {
                mResponce.onReceived(mRes);
            }
        } catch (JSONException e) {
            mResponce.onReceived("Fail");
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception also ends in "Fail". This includes one thrown by the save or by
            // the "OK" callback itself, in which case the callback receives "Fail" after "OK".
            mResponce.onReceived("Fail");
            e.printStackTrace();
        }

    }

}
