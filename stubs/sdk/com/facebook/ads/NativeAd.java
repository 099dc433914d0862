// Stand-in for the Facebook Audience Network class: ads never load here; each load reports failure.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Fails later on the main looper, as a real request would, so a listener set after this call hears it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, new AdError("No fill for placement " + placementId));
                }
            }
        });
    }

    /** An ad that never loaded has no clicks or impressions to track. */
    public void registerViewForInteraction(View view) {
    }
}
