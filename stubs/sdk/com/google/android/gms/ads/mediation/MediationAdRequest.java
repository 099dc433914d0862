// Stand-in for the Google Mobile Ads SDK mediation type: only passed through to custom events.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
