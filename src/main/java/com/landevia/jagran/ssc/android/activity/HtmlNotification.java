/*
 * Shows the web page named by the launch intent's "url" extra in a WebView, with a progress dialog
 * while each page loads. onCreate closes the screen at once when the extra is missing. Otherwise
 * it sets up the view and loads the page only when CommonUtils.checkConnection reports a
 * connection. The nested client shows the shared dialog when a page starts, hides it when the page
 * finishes, and writes each visited address into the URL field. A main-frame load error shows a
 * toast and returns to Home. Back steps through the page history before returning to Home, and
 * resume and pause report foreground changes to the analytics library.
 */
package com.landevia.jagran.ssc.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;

public class HtmlNotification extends Activity implements View.OnClickListener{
		WebView web;
		String URL="";
		/**
		 * Static, so every instance shares it; each onCreate replaces it, and the client shows or
		 * dismisses whichever dialog is current.
		 */
		private static ProgressDialog mProgress;
		TextView tvTitle;
		ImageButton  close;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.load_html);
			close = (ImageButton)findViewById(R.id.imgView_close);
			URL = getIntent().getStringExtra("url");
			if(URL == null){
				finish();
				return;
			}
			web = (WebView) findViewById(R.id.load_html);
			// Addresses with either marker get a header with its own back button in place of the
			// close bar; when both markers appear, the second check runs last, so the title ends
			// as "Return Back To Application".
			if(URL.contains("ssc-group-8") || URL.contains("api.taboola.com")){
				findViewById(R.id.layoutClose).setVisibility(View.GONE);
				findViewById(R.id.include).setVisibility(View.VISIBLE);
				tvTitle = (TextView) findViewById(R.id.tvTitle);
				if(URL.contains("ssc-group-8")){
					tvTitle.setText("Talk to our Expert");
				}
				if(URL.contains("api.taboola.com")){
					tvTitle.setText("Return Back To Application");
				}
				findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HtmlNotification.this.finish();
					}
				});
			}
			// Created before loadUrl because onPageStarted calls show() on it as soon as loading
			// begins.
			mProgress = new ProgressDialog(this);
			mProgress.setMessage("Please wait...");
			web.getSettings().setJavaScriptEnabled(true);
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HtmlNotification.this.finish();
				}
			});
			web.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
			web.setWebViewClient(new myWebClient());
			web.getSettings().setJavaScriptEnabled(true); // enable javascript
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setPluginState(WebSettings.PluginState.ON);
			
			// Sets up the cookie sync singleton before the first page is requested.
			CookieSyncManager.createInstance(this);

			try {
				URL = getIntent().getStringExtra("url");
				// Without a connection nothing is loaded and the WebView stays empty; this method
				// shows no message for that case.
				if(CommonUtils.checkConnection(this)){
					web.loadUrl(URL);
					web.setInitialScale(120);	// for the zoom	
				}
			} catch (NullPointerException e) {
				finish();
			}
		}

		public class myWebClient extends WebViewClient {
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				try {
					mProgress.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Keeps URL on the latest page so the field tracks navigation, not only the launch
				// address.
				URL = url;
				super.onPageStarted(view, URL,favicon);
			}

			@SuppressLint("LongLogTag")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				URL = url;
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failed sub-resources such as images or scripts are ignored; only a failed main
				// page leaves the screen.
				if(!request.isForMainFrame()) return;
				MyToast.getToast(HtmlNotification.this, getResources().getString(R.string.shlowNetwork));
				// CLEAR_TOP brings an existing Home to the front and removes the activities above
				// it.
				startActivity(new Intent(HtmlNotification.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				URL = url;
				try {
					if(mProgress != null) 
						mProgress.dismiss();
					web.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onPageFinished(view, URL);
			}
		}

		
		@Override
		public void onBackPressed() {
			// While the WebView has history, Back moves one page back and the activity stays open.
			if (web.canGoBack()) {
				web.goBack();
				// stay on this screen after navigating back inside the page
				return;
			} else {
				startActivity(new Intent(HtmlNotification.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
			super.onBackPressed();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Reports that the app came to the foreground, paired with the exit call in onPause.
			comScore.onEnterForeground();
		}

		@Override
		public void onPause() {
			super.onPause();
			comScore.onExitForeground();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBack:
				startActivity(new Intent(HtmlNotification.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
			default:
				break;
			}
		}
	}
