// Stand-in for the Taboola SDK widget: no content can be had here, so the widget stays empty and each fetch reports failure.
package com.taboola.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taboola.android.listeners.MediationEventListener;
import com.taboola.android.listeners.TaboolaDetectAdEventsListener;
import com.taboola.android.listeners.TaboolaEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Every setter stores its value as a string under a fixed key in one properties map and returns
 * the widget for chaining, and pushCommands merges its map over the same entries. The posted
 * failure message reads the placement back from that map, so it is null until setPlacement or a
 * "placement" command runs.
 */
public class TaboolaWidget extends FrameLayout {

    private final Map<String, String> properties = new HashMap<>();
    private MediationEventListener mediationEventListener;
    private TaboolaDetectAdEventsListener detectAdEventsListener;
    private TaboolaEventListener taboolaEventListener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    private TaboolaWidget set(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public TaboolaWidget setPublisher(String publisher) {
        return set("publisher", publisher);
    }

    public TaboolaWidget setMode(String mode) {
        return set("mode", mode);
    }

    public TaboolaWidget setPlacement(String placement) {
        return set("placement", placement);
    }

    public String getPlacement() {
        return properties.get("placement");
    }

    public TaboolaWidget setPageType(String pageType) {
        return set("page_type", pageType);
    }

    public TaboolaWidget setTargetType(String targetType) {
        return set("target_type", targetType);
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return set("url", pageUrl);
    }

    public TaboolaWidget setMediatedVia(String mediatedVia) {
        return set("mediated_via", mediatedVia);
    }

    public TaboolaWidget setScrollEnabled(boolean scrollEnabled) {
        return set("scroll_enabled", String.valueOf(scrollEnabled));
    }

    public TaboolaWidget setAutoResizeHeight(boolean autoResizeHeight) {
        return set("auto_resize_height", String.valueOf(autoResizeHeight));
    }

    public TaboolaWidget setItemClickEnabled(boolean itemClickEnabled) {
        return set("item_click_enabled", String.valueOf(itemClickEnabled));
    }

    public void pushCommands(Map<String, String> commands) {
        properties.putAll(commands);
    }

    public void setMediationEventListener(MediationEventListener listener) {
        mediationEventListener = listener;
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        detectAdEventsListener = listener;
    }

    /** Kept, but never called: with no content there is nothing to resize or click. */
    public void setTaboolaEventListener(TaboolaEventListener listener) {
        taboolaEventListener = listener;
    }

    /** Fails later on the main looper, as a real fetch would, so listeners set after this call hear it. */
    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = "No content for placement " + getPlacement();
                if (mediationEventListener != null) {
                    mediationEventListener.onAdFailedToLoad(error);
                }
                if (detectAdEventsListener != null) {
                    detectAdEventsListener.onTaboolaDidFailAd(error);
                }
            }
        });
    }
}
