/*
 * A web view that loads one of four bundled HTML pages and decides, per page, whether touches
 * reach the page. The constructor applies a fixed set of rendering, caching and storage settings.
 * setText picks the page and records whether touch is allowed. onTouchEvent reads that record to
 * switch zoom controls and to decide whether the event is passed to the page or swallowed.
 */
package com.landevia.jagran.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MathJaxWebView extends WebView {
	
	/**
	 * Static, so it is shared by every instance: the most recent setText call on any of these
	 * views decides touch handling for all of them.
	 */
	private static boolean isTouchAllow = true;
	
	public MathJaxWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOptions();
	}

	public void initializeOptions() {

		WebSettings settings = getSettings();
		setBackgroundColor(Color.TRANSPARENT);
        clearCache(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setUserAgentString("Android");
		setFocusable(false);
		setFocusableInTouchMode(false);
		// Hardware layers from KitKat up, software layers below; the background is first made
		// transparent, then replaced on Jelly Bean and later by black at alpha 1 of 255, which is
		// nearly invisible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.setBackgroundColor(Color.TRANSPARENT);
		} else {
			this.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		CookieManager.getInstance().setAcceptCookie(true);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(true);
		setClickable(false);
		setScrollbarFadingEnabled(false);
		setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebChromeClient(new WebChromeClient());
		getSettings().setBuiltInZoomControls(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Formats 0 to 3 each load a different asset page; any other value loads nothing and leaves
	 * the touch flag as it was. If loadUrl throws, the exception is dropped before the flag is
	 * assigned, so the flag keeps its old value.
	 */
	public void setText(int format) {
		try {
			switch (format) {
			case 0:
				this.loadUrl("file:///android_asset/question_base.html");
				isTouchAllow = true;
				break;
			case 1:
				this.loadUrl("file:///android_asset/review_base.html");
				isTouchAllow = false;
				break;
			case 2:
				this.loadUrl("file:///android_asset/question.html");
				isTouchAllow = false;
				break;
			case 3:
				this.loadUrl("file:///android_asset/ques_quiz.html");
				isTouchAllow = false;
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN has no body and falls through, so a first finger going down is handled
		// exactly like a later pointer going down.
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom is only enabled while more than one finger is down
			if (event.getPointerCount() > 1) {
				getSettings().setBuiltInZoomControls(true);
				getSettings().setSupportZoom(true);
			} else {
				getSettings().setBuiltInZoomControls(false);
				getSettings().setSupportZoom(false);
			}
			break;
		// When a finger lifts, zoom goes back to whatever the current page allows: on for format
		// 0, off for formats 1 to 3.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_POINTER_UP:
			if (MathJaxWebView.isTouchAllow) {
				getSettings().setBuiltInZoomControls(true);
				getSettings().setSupportZoom(true);
			} else {
				getSettings().setBuiltInZoomControls(false);
				getSettings().setSupportZoom(false);
			}
			break;
		}
		// Only format 0 hands the event on to the web view, so the page can scroll and zoom. This
		// value reports whether the event was consumed: true for format 0, false otherwise.
		if (MathJaxWebView.isTouchAllow)
			super.onTouchEvent(event);
		return MathJaxWebView.isTouchAllow;
	}
}
