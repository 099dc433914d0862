// Stand-in for the Facebook Audience Network class: ads never load here, so onAdsLoaded is never called and every load reports onAdError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Fails later on the main looper, as a real request would, so a listener set after this call hears it. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("No fill for placement " + placementId));
                }
            }
        });
    }

    /** No ads were loaded, so there is none to hand out. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
