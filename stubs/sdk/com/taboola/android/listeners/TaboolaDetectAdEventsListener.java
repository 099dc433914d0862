// Stand-in for the Taboola SDK listener: whether a widget received content.
package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

public interface TaboolaDetectAdEventsListener {

    void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget);

    void onTaboolaDidFailAd(String errorMessage);
}
