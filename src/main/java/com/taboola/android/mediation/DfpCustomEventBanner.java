/*
 * Adapts a TaboolaWidget to a DFP banner custom event. requestBannerAd merges the request's extras
 * and the server JSON into one property map, then configures the widget, starts it, and wraps it
 * in a container. The widget reports back through the MediationEventListener methods, and each one
 * forwards the event to the listener saved by requestBannerAd. Those callbacks use the listener
 * and container that requestBannerAd sets, so requestBannerAd must run first.
 */
package com.taboola.android.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.MediationEventListener;
import com.taboola.android.utils.Logger;
import com.taboola.android.utils.MediationUtils;

import java.util.HashMap;

/**
 * Taboola Custom event for DFP.
 */
public class DfpCustomEventBanner implements CustomEventBanner, MediationEventListener {
    private static final String TAG = DfpCustomEventBanner.class.getSimpleName();
    /**
     * Value given to setMediatedVia for every widget this adapter creates.
     */
    private static final String MEDIATED_VIA_VALUE_DFP = "dfp";

    /**
     * Set in requestBannerAd to a wrap-content LinearLayout holding the widget; this is the view
     * handed to DFP when the ad loads.
     */
    private LinearLayout mTaboolaContainer;
    private CustomEventBannerListener mCustomEventBannerListener;

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener customEventBannerListener,
                                String serverParameter, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        Logger.d(TAG, "requestBannerAd :: creating ad view");
        mCustomEventBannerListener = customEventBannerListener;
        HashMap<String, String> mergedProperties = new HashMap<>();
        if (customEventExtra != null) {
            for (String key : customEventExtra.keySet()) {
                // Bundle.getString yields null for keys whose value is not a String, so only
                // string extras are copied.
                String value = customEventExtra.getString(key);
                if (value != null) {
                    mergedProperties.put(key, value);
                }
            }
        } else {
            Logger.d(TAG, "requestBannerAd :: Bundle is null");
        }
        // Runs after the bundle loop, so a key present in both the extras and the server JSON ends
        // up with the JSON value; invalid JSON is only logged and the extras alone remain.
        MediationUtils.parseJsonToProperties(serverParameter, mergedProperties);

        TaboolaWidget widget = new TaboolaWidget(context);
        widget.setMediationEventListener(this);
        widget.setMediatedVia(MEDIATED_VIA_VALUE_DFP);

        // fillProperties sets named widget fields such as publisher and placement and removes
        // those keys, so pushCommands receives only the leftover key-values.
        MediationUtils.fillProperties(widget, mergedProperties);
        widget.pushCommands(mergedProperties);
        widget.fetchContent();

        Logger.d(TAG, "requestBannerAd :: ad view created, waiting to load");

        mTaboolaContainer = new LinearLayout(context);
        mTaboolaContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaboolaContainer.addView(widget);
    }

    @Override
    public void onPause() {
        // nothing to do.
    }

    @Override
    public void onResume() {
        // nothing to do.
    }

    @Override
    public void onDestroy() {
        // nothing to do.
    }

    @Override
    public void onAdLoaded() {
        Logger.d(TAG, "ad successfully loaded");
        mCustomEventBannerListener.onAdLoaded(mTaboolaContainer);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        Logger.e(TAG, "Failed to load Taboola ad. reason: " + error);
        // The Taboola error string is only logged; DFP receives a fixed -1 code.
        mCustomEventBannerListener.onAdFailedToLoad(-1);
    }

    @Override
    public void onAdClicked() {
        mCustomEventBannerListener.onAdClicked();
    }

    @Override
    public void onAdOpened() {
        mCustomEventBannerListener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        mCustomEventBannerListener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        mCustomEventBannerListener.onAdLeftApplication();
    }
}
