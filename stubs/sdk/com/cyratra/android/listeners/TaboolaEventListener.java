// Stand-in for the Taboola SDK listener (renamed package): resize and item-click events of a widget.
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaEventListener {

    void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height);

    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);
}
