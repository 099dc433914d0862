// Stand-in for the Taboola SDK listener: how a widget reports to a mediation adapter.
package com.taboola.android.listeners;

public interface MediationEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
