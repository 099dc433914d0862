package com.landevia.jagran.ssc.android.activity;

/**
 * The web page screen, opened with the extra "url". It is HtmlNotification under the name its
 * callers use. Only a push message passes "title" too: Back from that page goes to Home, as
 * HtmlNotification does. The other callers get back to the screen that opened the page.
 */
public class LoadHtml extends HtmlNotification {

	@Override
	public void onBackPressed() {
		if (web.canGoBack() || getIntent().hasExtra("title")) {
			super.onBackPressed();
		} else {
			finish();
		}
	}
}
