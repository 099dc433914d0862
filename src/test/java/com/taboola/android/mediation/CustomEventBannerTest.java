/*
 * Checks that the DFP and MoPub banner adapters, created from their class names by reflection the
 * way an ad server loads them, each report a failed load to their listener. Both requests are made
 * before anything is checked. The first assertion shows that neither listener is called during its
 * request call. After the main looper runs, the second assertion fixes the order of the two
 * reports and their values: -1 for DFP and UNSPECIFIED for MoPub.
 */
package com.taboola.android.mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomEventBannerTest {

    /**
     * Both anonymous listeners append here in the order their callbacks arrive, so a single list
     * comparison checks which callbacks fired, what they carried and in what order.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void adaptersLoadedByNameReportNoAdToTheirListener() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Class.forName with newInstance needs a public no-argument constructor. A renamed or
        // moved adapter fails here at run time with ClassNotFoundException, not at compile time.
        CustomEventBanner dfp = (CustomEventBanner) Class.forName("com.taboola.android.mediation.DfpCustomEventBanner").newInstance();
        Bundle extras = new Bundle();
        // Only mode goes in the custom event extras; publisher and placement go in the JSON server
        // parameter passed below.
        extras.putString("mode", "thumbnails-a");
        dfp.requestBannerAd(c, new CustomEventBannerListener() {
            public void onAdLoaded(View view) { heard.add("dfp loaded"); }
            public void onAdFailedToLoad(int errorCode) { heard.add("dfp failed " + errorCode); }
            public void onAdClicked() { }
            public void onAdOpened() { }
            public void onAdClosed() { }
            public void onAdLeftApplication() { }
        }, "{\"publisher\":\"pub\",\"placement\":\"Below Article\"}", AdSize.BANNER, null, extras);

        MoPubCustomEventBanner mopub = (MoPubCustomEventBanner) Class.forName("com.taboola.android.mediation.MoPubCustomEventBanner").newInstance();
        mopub.loadBanner(c, new com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) { heard.add("mopub loaded"); }
            public void onBannerFailed(MoPubErrorCode errorCode) { heard.add("mopub failed " + errorCode); }
            public void onBannerClicked() { }
            public void onBannerExpanded() { }
            public void onBannerCollapsed() { }
            public void onLeaveApplication() { }
        }, new HashMap<>(), new HashMap<>());

        assertTrue(heard.isEmpty());
        // Runs every task queued on the main looper so far, and the reports are expected only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("dfp failed -1", "mopub failed UNSPECIFIED"), heard);
    }
}
