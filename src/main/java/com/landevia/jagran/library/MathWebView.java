/*
 * A web view with the same fixed rendering, caching, storage and zoom settings as the
 * touch-controlled variant, applied once from the constructor. setText loads one of four bundled
 * HTML pages by format number. Touch events keep the default web view handling, because this class
 * does not override onTouchEvent.
 */
package com.landevia.jagran.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MathWebView extends WebView {
	
	/**
	 * Static and shared by every instance; setText writes it, and nothing in this class reads it.
	 */
	private static boolean isTouchAllow = true;
	
	public MathWebView(Context context, AttributeSet attrs) {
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
	 * Format 0 loads the question base page and sets the flag to true; formats 1 to 3 load their
	 * pages and set it to false; other values do nothing. Exceptions from loading are swallowed,
	 * so a failed load leaves the flag unchanged.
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
}
