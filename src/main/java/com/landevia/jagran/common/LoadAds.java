/*
 * Builds Google Mobile Ads PublisherAdView slots and places them into a caller's container. The
 * unit id comes from AdCodeDBHelper when the "ad_codes_json_status" preference is true, and from
 * string resources otherwise. Each of the three slot methods runs the same sequence: create the
 * view, pick a size and unit, add the view to the container, send an empty PublisherAdRequest,
 * then attach a listener that shows or hides the container. The two interstitial helpers split
 * loading from showing, and showing depends on a finished load.
 */
package com.landevia.jagran.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

public class LoadAds {

    /**
     * This method is for showing Admob Ads on article detail top and 2nd listing page.
     */
    public static void getAdmobAds_ListingAndListDetail(final Context ctx, final ViewGroup ll, String ad_type) {
        try {
            final PublisherAdView adView = new PublisherAdView(ctx);
            // ad_type is matched against the label string resources, so the caller must pass the
            // exact text of lbl_article_detail_top or lbl_article_2nd_listing to get a slot.
            if (ctx.getResources().getString(R.string.lbl_article_detail_top).equals(ad_type)) {
                // The preference defaults to false, so until it is set the unit ids come from the
                // article_detail_top resource. When it is true, the label is mapped to a database
                // column, and that column's value becomes the unit id. A value of "N/A" means the
                // slot is switched off, and neither size nor unit is set.
                if (CommonUtils.getBoolPref(ctx, "ad_codes_json_status", false)) {
                    // The same two-step lookup runs twice with the same label: once here to test
                    // for "N/A" and again to read the unit id.
                    if (!AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_detail_top))).equals("N/A")) {
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_detail_top))));
                    }
                } else {
                    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(ctx.getResources().getString(R.string.article_detail_top));
                }
            } else if (ctx.getResources().getString(R.string.lbl_article_2nd_listing).equals(ad_type)) {
                // This branch follows the same preference and "N/A" rule as the detail-top branch,
                // but uses the lbl_article_2nd_listing label and the article_2nd_listing resource.
                if (CommonUtils.getBoolPref(ctx, "ad_codes_json_status", false)) {
                    if (!AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_2nd_listing))).equals("N/A")) {
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_2nd_listing))));
                    }
                } else {
                    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(ctx.getResources().getString(R.string.article_2nd_listing));
                }
            }
            // The view is attached before any ad arrives. The container's visibility is changed
            // only by the listener below, on load or failure.
            ll.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);

            // A successful load makes the container VISIBLE. A failure logs the error code and
            // sets the container to GONE, so a slot with no fill takes no space.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("Error", errorCode + "PublisherAdsNotWrking");
                    ll.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.d("Exception:", "" + e.getMessage());
        }
    }

    /**
     * This method is for showing the quizzes banner Admob Ad.
     */
    public static void getAdmobAds_Quizzes(final Context ctx, final ViewGroup ll, int adSize) {
        try {
            final PublisherAdView adView = new PublisherAdView(ctx);
            // Only the value 50 selects a slot here. It maps to the quizzes banner label and
            // resource with AdSize.BANNER.
            switch (adSize) {
                case 50:
                    // This uses the same preference and "N/A" rule as the other slots, keyed on
                    // lbl_quizzes_banner.
                    if (CommonUtils.getBoolPref(ctx, "ad_codes_json_status", false)) {
                        if (!AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_quizzes_banner))).equals("N/A")) {
                            adView.setAdSizes(AdSize.BANNER);
                            adView.setAdUnitId(AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_quizzes_banner))));
                        }
                    } else {
                        adView.setAdSizes(AdSize.BANNER);
                        adView.setAdUnitId(ctx.getResources().getString(R.string.quizzes_banner));
                    }
                    break;
            }
            ll.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The container becomes VISIBLE on load and GONE on failure. Unlike the other slot
            // methods, a failure here is not logged.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    ll.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.d("Exception:", "" + e.getMessage());
        }
    }

    /**
     * this method is for showing the bottom banner or article detail end Admob Ad.
     */
    public static void getAdmobAds(final Context ctx, final ViewGroup ll, int size) {
        try {
            final PublisherAdView adView = new PublisherAdView(ctx);
            // A size of 50 gives the bottom banner with AdSize.BANNER. Any other value, for
            // example 250, falls to the default branch and gives the article-detail-end slot with
            // MEDIUM_RECTANGLE.
            switch (size) {
                case 50:
                    if (CommonUtils.getBoolPref(ctx, "ad_codes_json_status", false)) {
                        if (!AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_bottom_banner))).equals("N/A")) {
                            adView.setAdSizes(AdSize.BANNER);
                            adView.setAdUnitId(AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_bottom_banner))));
                        }
                    } else {
                        adView.setAdSizes(AdSize.BANNER);
                        adView.setAdUnitId(ctx.getResources().getString(R.string.bottom_banner));
                    }
                    break;
                default:
                    // The default branch applies the preference and "N/A" rule keyed on
                    // lbl_article_detail_end, with article_detail_end as the resource fallback.
                    if (CommonUtils.getBoolPref(ctx, "ad_codes_json_status", false)) {
                        if (!AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_detail_end))).equals("N/A")) {
                            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                            adView.setAdUnitId(AdCodeDBHelper.getAdCode_Value(ctx, AdCodeDBHelper.getAdCode_Column(ctx, ctx.getString(R.string.lbl_article_detail_end))));
                        }
                    } else {
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(ctx.getResources().getString(R.string.article_detail_end));
                    }
            }
            ll.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("Error", "" + errorCode);
                    ll.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.d("Exception:", "" + e.getMessage());
        }

    }

    //Code for showing Interstitial.

    public static void loadInterstitial(InterstitialAd mInterstitialAd) {
        // Builds a plain AdRequest tagged with a request-agent string and starts loading it into
        // the given InterstitialAd. Showing the ad is a separate step.
        final AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The ad is shown only when the reference is non-null and isLoaded reports true, so a call
     * made before loading finishes does nothing. The context and position parameters are not read.
     */
    private static void showInterstitial(Context context, InterstitialAd mInterstitialAd, int position) {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
