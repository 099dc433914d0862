// Stand-in for the Taboola SDK listener (renamed package): whether a widget received content.
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaDetectAdEventsListener {

    void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget);

    void onTaboolaDidFailAd(String errorMessage);
}
