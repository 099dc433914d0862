package com.taboola.android.utils;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taboola.android.TaboolaWidget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class, used for calculations associated with the {@link TaboolaWidget} visibility.
 * This class contains utility functions for calculations, such as visible area, position coordinates
 * on the device, rectangles objects, creating JSON from those values and so on.
 * The visibility check is started by {@link #startVisibilityCheck()}, either manually or on
 * scroll events after {@link #subscribeForScrollEvents()}.
 * <p>
 * It also uses Broadcast push the visibility event with each event.
 */
public class TaboolaVisibilityManager {
    /**
     * Broadcast action, used for subscribing the intent filter.
     */
    public static final String ACTION_TABOOLA_VISIBILITY_EVENT = "action_taboola_visibility_event";
    /**
     * Extra, used to pass the visibility value.
     */
    public static final String ARG_VISIBILITY_EVENT = "arg_taboola_visibility_event_val";
    /**
     * Extra, used to pass the Taboola id from which the event was triggered.
     */
    public static final String ARG_TABOOLA_ID = "ARG_taboola_id";
    private static final String TAG = "TaboolaSDK :: TaboolaVisibilityManager";
    private TaboolaWidget mTaboolaWidget;
    private OnTaboolaVisibilityListener mVisibilityListener = null;
    private JSONObject mJsonBase;
    private JSONObject mJsonRects;
    private boolean isSubscribed = false;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this manager must
     * be built on a thread with a Looper, and the checks run on that thread.
     */
    private Handler mLayoutFinishedHandler = new Handler();
    // Runnable, used for post when the view layout is finished
    private Runnable mLayoutFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            // State is checked again at run time because size or listener may change between post
            // and run. With no listener nothing is reported, not even the broadcast.
            if (!isViewDrawn(mTaboolaWidget) || mVisibilityListener == null) {
                return;
            }

            final boolean isVisible = isVisible();
            if (isVisible) { // Report visible with the bounds
                JSONObject bounds = createVisibleBoundsJsonObject();
                mVisibilityListener.onVisible(bounds.toString());

            } else { // Report invisible
                mVisibilityListener.onInvisible();
            }

            Logger.d(TAG, "mLayoutFinishedRunnable :: isVisible " + isVisible);

            // Sent for both outcomes, after the listener has been told.
            sendVisibilityBroadcast(isVisible);
        }
    };

    /**
     * Constructor, initializing all needed attributes.
     *
     * @param taboolaWidget {@link TaboolaWidget} to calculate the visibility for.
     */
    public TaboolaVisibilityManager(TaboolaWidget taboolaWidget) {
        if (taboolaWidget == null) {
            throw new IllegalArgumentException("TaboolaWidget must not be null");
        }

        mTaboolaWidget = taboolaWidget;
        mJsonBase = new JSONObject();
        mJsonRects = new JSONObject();
    }

    /**
     * Get the calculation of the visibility area of the widget in percentage.
     *
     * @param view {@link TaboolaWidget} to calculate visibility on.
     * @return visibility percentage, or -1 if the view is not shown.
     */
    public static int getVisiblePercent(View view) {
        // Stays -1 when the view is not shown or no part of it is on screen.
        int visiblePercent = -1;

        if (view.isShown()) {
            Rect mMainLayoutRect = new Rect();    // rect instance
            if (view.getGlobalVisibleRect(mMainLayoutRect)) {
                double visibleWidgetArea = mMainLayoutRect.width() * mMainLayoutRect.height();
                double widgetArea = view.getWidth() * view.getHeight();

                // Example: a 1080x600 widget with 1080x150 on screen gives 25. The cast truncates,
                // so under 1% visible gives 0, which isVisible treats as invisible.
                visiblePercent = (int) (100 * visibleWidgetArea / widgetArea);
                Logger.d(TAG, "getVisiblePercent :: " + visiblePercent);
            }
        }

        return visiblePercent;
    }

    /**
     * Create {@link JSONObject} from the view boundaries rectangle.
     *
     * @param view {@link TaboolaWidget}
     * @return {@link JSONObject}.
     */
    public static JSONObject getViewJsonRect(View view) {
        Rect mMainLayoutRect = new Rect();    // rect instance
        view.getGlobalVisibleRect(mMainLayoutRect);

        // Bottom is derived from the view height, root view height and the visible height
        mMainLayoutRect.bottom = view.getHeight() + view.getRootView().getHeight() - mMainLayoutRect.height();

        return createRectJSON(mMainLayoutRect);
    }

    /**
     * Create {@link JSONObject} from the screen boundaries rectangle.
     *
     * @param view {@link TaboolaWidget}
     * @return {@link JSONObject}
     */
    public static JSONObject getScreenJsonRect(View view) {
        Rect rootRect = new Rect();    // rect instance
        View rootView = view.getRootView();
        rootView.getGlobalVisibleRect(rootRect);

        return createRectJSON(rootRect);
    }

    /**
     * Base method for creating {@link JSONObject} from {@link Rect}
     *
     * @param rect Rectangle object.
     * @return {@link JSONObject}
     */
    private static JSONObject createRectJSON(Rect rect) {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("bottom", rect.bottom);
            json.put("height", rect.height());
            json.put("left", rect.left);
            json.put("right", rect.right);
            json.put("top", rect.top);
            json.put("width", rect.width());
            // x and y repeat left and top, so readers of either pair get the same values.
            json.put("x", rect.left);
            json.put("y", rect.top);

        } catch (JSONException e) {
            Logger.e(TAG, "createRectJSON :: " + e.toString());
            // On failure an empty object is returned rather than a partly filled one.
            json = new JSONObject();
        }

        return json;
    }

    /**
     * Subscribe for the scrolling events.
     * On each scroll change the visibility check is started.
     */
    public void subscribeForScrollEvents() {
        // The flag keeps repeated calls from adding a second scroll listener while subscribed.
        if (!isSubscribed && mTaboolaWidget != null) {
            ViewTreeObserver viewTreeObserver = mTaboolaWidget.getViewTreeObserver();

            // Scroll change listener
            viewTreeObserver.addOnScrollChangedListener(mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Each scroll event posts the runnable again, so a burst of scrolls can queue
                    // several checks; removeCallbacks drops all queued copies.
                    startVisibilityCheck();
                }
            });

            isSubscribed = true;
            Logger.d(TAG, "subscribeForScrollEvents ::");
        }

    }

    /**
     * Start the visibility check, if the widget is drawn.
     */
    public void startVisibilityCheck() {
        // After release the handler is null, so later calls do nothing.
        if (isViewDrawn(mTaboolaWidget) && mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.post(mLayoutFinishedRunnable);
        }
    }

    /**
     * Release all resources allocated by this class.
     */
    public void release() {
        // Must run before the handler and runnable are nulled, since removing queued callbacks
        // needs both.
        cancelVisibilityCheck();

        if (mTaboolaWidget != null) {
            mTaboolaWidget.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        }
        isSubscribed = false;
        mLayoutFinishedHandler = null;
        mLayoutFinishedRunnable = null;
        mTaboolaWidget = null;

        Logger.d(TAG, "startVisibilityCheck ::");
    }

    /**
     * Sets the visibility listener to report visibility changes.
     *
     * @param listener the listener to report to.
     */
    public void setVisibilityListener(OnTaboolaVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * Stops the visibility check, removes the pending Runnable from the mLayoutFinishedHandler.
     */
    private void cancelVisibilityCheck() {
        if (mLayoutFinishedHandler != null) {
            mLayoutFinishedHandler.removeCallbacks(mLayoutFinishedRunnable);
        }
    }

    /**
     * Check if the widget is visible.
     * This indicate if the widget is actually visible by its
     * current state as well as its root view state
     *
     * @return <code>true</code> widget is Visible, <code>false</code>
     * widget has disappeared.
     */
    private boolean isVisible() {
        // Check if any part of the widget is visible
        final View rootView = mTaboolaWidget.getRootView();
        // Requires some visible area plus non-zero size of both the widget and its root view.
        return getVisiblePercent(mTaboolaWidget) > 0 &&
                mTaboolaWidget.isShown() &&
                (isViewDrawn(rootView) && isViewDrawn(mTaboolaWidget));
    }

    /**
     * Check if the view is actually drawn.
     * A view may be {@link View#VISIBLE} and still have a width or height of 0,
     * in which case it is not considered drawn.
     *
     * @param view {@link View} to check drawn state.
     * @return <code>true</code> view was drawn, <code>false</code>
     * the view is null or has 0 size.
     */
    private boolean isViewDrawn(View view) {
        // A view that has not been laid out yet reports width and height 0.
        return view != null && view.getWidth() != 0 && view.getHeight() != 0;
    }

    /**
     * Create rectangle objects JSON params from the {@link TaboolaWidget} position.
     *
     * @return {@link JSONObject} base json.
     */
    private JSONObject createVisibleBoundsJsonObject() {
        try {
            // mJsonBase and mJsonRects are reused, so every call overwrites the same keys and
            // returns the same instance; the listener receives a string snapshot.
            mJsonRects.put("boundingClientRect", getViewJsonRect(mTaboolaWidget));
            mJsonRects.put("rootBounds", getScreenJsonRect(mTaboolaWidget));

            mJsonBase.put("rects", mJsonRects);
            mJsonBase.put("intersection", true);
            mJsonBase.put("placement", mTaboolaWidget.getPlacement());

        } catch (JSONException e) {
            Logger.e(TAG, "createVisibleBoundsJsonObject :: " + e.toString());
        }

        Logger.d(TAG, "createVisibleBoundsJsonObject :: " + mJsonBase.toString());

        return mJsonBase;
    }

    /**
     * Send a broadcast with the visibility event.
     *
     * @param visible <code>true</code> the widget is Visible,
     *                <code>false</code> the widget has disappeared.
     */
    private void sendVisibilityBroadcast(boolean visible) {
        Intent intent = new Intent(ACTION_TABOOLA_VISIBILITY_EVENT);
        intent.putExtra(ARG_VISIBILITY_EVENT, visible);
        // getId is View.NO_ID when the widget has no id set.
        intent.putExtra(ARG_TABOOLA_ID, mTaboolaWidget.getId());
        // Broadcast
        mTaboolaWidget.getContext().sendBroadcast(intent);
    }

    /**
     * Listens to when the widget become visible or invisible.
     */
    public interface OnTaboolaVisibilityListener {
        /**
         * Fired when the widget is visible.
         *
         * @param jsonObject Json as a serialized string object of the view's rectangles coordinates.
         */
        void onVisible(String jsonObject);

        /**
         * Fired when the widget is invisible.
         */
        void onInvisible();
    }
}
