/*
 * Adapts a TaboolaWidget to a MoPub banner custom event. loadBanner merges local and server extras
 * into one string map, strips the MoPub keys listed in IGNORED_PARAMETERS, then configures and
 * starts the widget and wraps it in a container. Widget callbacks arrive through the
 * MediationEventListener methods and are translated into MoPub banner listener calls, with opened
 * and closed becoming expanded and collapsed. Those callbacks use the listener and container set
 * by loadBanner, so loadBanner must run first.
 */
package com.taboola.android.mediation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.MediationEventListener;
import com.taboola.android.utils.Logger;
import com.taboola.android.utils.MediationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MoPub Custom Event for Taboola, supports communication between MoPub and Taboola SDKs.
 */
public class MoPubCustomEventBanner extends CustomEventBanner implements MediationEventListener {
    private static final String TAG = MoPubCustomEventBanner.class.getSimpleName();
    /**
     * Value given to setMediatedVia for every widget this adapter creates.
     */
    private static final String MEDIATED_VIA_VALUE_MOPUB = "mopub";

    // Ignored parameters that MoPub sends
    private static final String[] IGNORED_PARAMETERS = {
            "Clickthrough-Url",
            "mopub-intent-ad-report",
            "com_mopub_ad_width",
            "com_mopub_ad_height",
            "broadcastIdentifier"
    };

    private LinearLayout mTaboolaContainer;
    private CustomEventBannerListener mCustomEventBannerListener;

    @Override
    protected void loadBanner(final Context context,
                              final CustomEventBannerListener customEventBannerListener,
                              final Map<String, Object> localExtras,
                              final Map<String, String> serverExtras) {
        Logger.d(TAG, "loadBanner :: creating ad view");

        mCustomEventBannerListener = customEventBannerListener;

        HashMap<String, String> mergedProperties = new HashMap<>();
        // local extras
        for (String key : localExtras.keySet()) {
            Object localExtra = localExtras.get(key);
            if (localExtra != null) {
                // Local extras may be any object, so each non-null value is stored in its toString
                // form; null values are dropped.
                mergedProperties.put(key, localExtra.toString());
            }
        }

        // server extras, override local extras with the same key
        for (String key : serverExtras.keySet()) {
            String extra = serverExtras.get(key);
            if (extra != null) {
                mergedProperties.put(key, extra);
            }
        }

        // Removing all ignored parameters
        for (String parameter : IGNORED_PARAMETERS) {
            // Removal happens after merging, so these keys are dropped whether they came from
            // local or server extras and never reach fillProperties or pushCommands.
            mergedProperties.remove(parameter);
        }

        TaboolaWidget widget = new TaboolaWidget(context);
        widget.setMediationEventListener(this);
        widget.setMediatedVia(MEDIATED_VIA_VALUE_MOPUB);

        // fillProperties consumes named keys like publisher and mode and removes them; for
        // example, a map holding publisher, mode and one custom key leaves only the custom key for
        // pushCommands.
        MediationUtils.fillProperties(widget, mergedProperties);
        widget.pushCommands(mergedProperties);
        widget.fetchContent();

        Logger.d(TAG, "loadBanner :: ad view created, waiting to load");

        mTaboolaContainer = new LinearLayout(context);
        mTaboolaContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaboolaContainer.addView(widget);
    }

    @Override
    protected void onInvalidate() {
        // nothing to do.
    }

    @Override
    public void onAdLoaded() {
        Logger.d(TAG, "ad successfully loaded");
        mCustomEventBannerListener.onBannerLoaded(mTaboolaContainer);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        Logger.e(TAG, "Failed to load Taboola ad. reason: " + error);
        // MoPub gets the generic UNSPECIFIED code; the Taboola error text is only logged.
        mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
    }

    @Override
    public void onAdClicked() {
        mCustomEventBannerListener.onBannerClicked();
    }

    @Override
    public void onAdOpened() {
        mCustomEventBannerListener.onBannerExpanded();
    }

    @Override
    public void onAdClosed() {
        mCustomEventBannerListener.onBannerCollapsed();
    }

    @Override
    public void onAdLeftApplication() {
        mCustomEventBannerListener.onLeaveApplication();
    }
}
