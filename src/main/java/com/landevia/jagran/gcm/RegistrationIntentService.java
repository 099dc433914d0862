/*
 * Gets a GCM token for the app's sender id and registers it with the app's server. IntentService
 * runs onHandleIntent on a worker thread, so the blocking token and network calls stay off the
 * main thread. onHandleIntent passes the token to sendRegistrationToServer, which picks a device
 * id, appends id and token to the URL stored under "PUSH_REG_NOTIFY_URL", and calls it. Only a
 * "SUCCESS" reply, in any case, stores the device id, token and registration flag in preferences;
 * other replies and caught exceptions leave them unchanged.
 */
package com.landevia.jagran.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.connection.JServerConnection;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The token is scoped to the sender id from resources; a failure here is caught below,
            // so no registration request is sent.
            String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sendRegistrationToServer(token);
        } catch (Exception e) {
            Log.d("Exception--", "" + e.getMessage());
        }
    }

    private void sendRegistrationToServer(String token) {
        try {
            // With no connection, nothing is sent or stored, and a later run has to try again.
            if (CommonUtils.checkConnection(this)) {
                String deviceId = "";
                // From API 23, getDeviceId needs the phone-state permission granted at run time;
                // on those versions this branch uses ANDROID_ID instead.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    deviceId = telephonyManager.getDeviceId();
                }else{
                    deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                Log.d("deviceId--", "" + deviceId);
                // The stored URL must already end where "id=" can follow, for example with "?" or
                // "&", because the parameters are appended directly.
                String gcmURL = CatDBHelper.getTitleUrl(this, "PUSH_REG_NOTIFY_URL")+"id=" + deviceId + "&devicekey=" + token;
                String gcmResponse = JServerConnection.strResponse(gcmURL);
                Log.d("gcmResponse--", "" + gcmResponse);
                // The registration flag is set last, after both ids are saved.
                if (gcmResponse.equalsIgnoreCase("SUCCESS")) {
                    CommonUtils.setStringPref(this, getResources().getString(R.string.gcm_deviceId), deviceId);
                    CommonUtils.setStringPref(this, getResources().getString(R.string.gcm_token), token);
                    CommonUtils.setBoolPref(this, getResources().getString(R.string.flag_gcm_registration), true);
                }
            }
        } catch (Exception e) {
            Log.d("Exception:--", "" + e.getMessage());
        }
    }
}
