package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.os.Bundle;

import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;

public class InitiateAdsActivity extends Activity {
 
    AlberenAdSDK alberenAdSDK;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        // Your Googlemarket id publisher Id
        AlberenConstants.strPublisherId = "YOUR_PUBLISHER_ID";
 
        // Please provide 0 or 1 ( This is used to turn on and off custom start zone ads.
        // if start zone ads are off then please turn it off from admin panel and change value here)
        AlberenConstants.strIsStartZoneActive = "0";
 
        // Whenever you are calling AlberenAdSDK from an activity then please add the below code and provide the current activity object .
        AlberenConstants.appContext = getApplicationContext();
 
        // This is to Set your first activity after AlberenAdSDK activity getting Closed
        AlberenConstants.strFirstActivityPath = "com.landevia.jagran.ssc.android.activity.Home";
 
        alberenAdSDK = new AlberenAdSDK();
        alberenAdSDK.init(this);
    }
 
    @Override
    protected void onStart(){
        super.onStart();
        alberenAdSDK.showAd(this);
    }
 
    @Override
    public void onResume() {
        super.onResume();
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }
}
