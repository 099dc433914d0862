package com.taboola.android.utils;

import com.taboola.android.TaboolaWidget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils class use by Taboola Mediation adapters.
 */
public class MediationUtils {

    /**
     * Fills the {@link TaboolaWidget} with its properties,
     * like publisher name, placement and so on.
     * <p/>
     * In addition to that it removes them from the local HashMap
     * so that they will not be sent as key-value properties
     * when the {@link TaboolaWidget#pushCommands(Map)}
     * is called.
     *
     * @param widget     the Taboola widget instance.
     * @param properties local HashMap.
     */
    public static void fillProperties(TaboolaWidget widget, Map<String, String> properties) {
        // Absent keys pass null to these setters. Every key read here is removed from the caller's
        // map at the end, so a later pushCommands sees only the remaining keys.
        widget.setPublisher(properties.get("publisher"))
                .setMode(properties.get("mode"))
                .setPlacement(properties.get("placement"))
                .setPageType(properties.get("page_type"))
                .setTargetType(properties.get("target_type"))
                .setPageUrl(properties.get("url"));

        String scrollEnabled = properties.get("scroll_enabled");
        String autoResize = properties.get("auto_resize_height");
        String itemClickEnabled = properties.get("item_click_enabled");

        // Flags are applied only when present. parseBoolean yields true only for "true" in any
        // case, so "yes" or "1" set the flag to false.
        if (scrollEnabled != null) {
            widget.setScrollEnabled(Boolean.parseBoolean(scrollEnabled));
        }

        if (autoResize != null) {
            widget.setAutoResizeHeight(Boolean.parseBoolean(autoResize));
        }

        if (itemClickEnabled != null) {
            widget.setItemClickEnabled(Boolean.parseBoolean(itemClickEnabled));
        }

        // Remove properties
        properties.remove("publisher");
        properties.remove("mode");
        properties.remove("placement");
        properties.remove("page_type");
        properties.remove("target_type");
        properties.remove("url");
        properties.remove("scroll_enabled");
        properties.remove("auto_resize_height");
        properties.remove("item_click_enabled");
    }

    /**
     * Parse the JSON from the `customTemplate` to local HashMap.
     *
     * @param customTemplate JSON
     * @param mergedProperties local HashMap
     */
    public static void parseJsonToProperties(String customTemplate, HashMap<String, String> mergedProperties) {
        try {
            // Keys from the JSON overwrite existing entries with the same name. A JSONException is
            // only logged, so the caller continues with the map it already had.
            JSONObject jsonProperties = new JSONObject(customTemplate);
            Iterator<String> keys = jsonProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mergedProperties.put(key, jsonProperties.getString(key));
            }
        } catch (JSONException e) {
            Logger.e("ContentValues", "invalid JSON passed in the \"serverParameter\"");
        }
    }
}
