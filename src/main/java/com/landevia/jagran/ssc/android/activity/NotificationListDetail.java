/*
 * Shows one article, chosen by the "id" intent extra, and fetches it over the network each time
 * the screen resumes. onCreate picks a day or night layout from a stored preference, binds the
 * views and click handlers, and loads ads. onResume then calls load_data, which clears this
 * screen's stored rows, runs a GetTask against an article-by-id URL, passes the response to
 * ListParser, reads the stored rows back and renders the first one. A failed request, a failed
 * parse, an empty result, an empty title or a missing connection each send the user to Home
 * instead. The bookmark and share actions work on itemModel, which holds the first row of the last
 * load.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.parser.ListParser;
import com.landevia.jagran.pojo.ListItems;

import java.util.ArrayList;
import java.util.List;

public class NotificationListDetail extends Activity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance of this screen. It holds the rows of the last
	 * successful load.
	 */
	private static List<ListItems> itemModelList = new ArrayList<ListItems>();

	
	public TextView detail_title, tvTitle, publishedDate, tvdescription,
			txt_vw_title;
	public ImageView bookmark;
	public LinearLayout ll_bookmark, ll_mode, ll_font_manage, ll_top_share;
	public WebView description;
	/**
	 * The article on screen, set from the first row that load_data reads back. Bookmark, share and
	 * checkbookMark all read this field.
	 */
	public ListItems itemModel;
	Context context;

    /**
     * Article id from the "id" extra; load_data appends it to the detail URL.
     */
    String id = null;
	LinearLayout detailBottom,adview_top;
	/**
	 * The current fetch, kept so onDestroy can cancel it.
	 */
	private GetTask mGetTask;
	/**
	 * Read once in onCreate. It picks the layout and also the colors of the HTML page built for
	 * the body.
	 */
	public boolean isnightmode;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;

		id = getIntent().getExtras().getString("id");

		isnightmode = CommonUtils.getBoolPref(this, getResources().getString(R.string.night_mode), false);

		if(!isnightmode){

			setContentView(R.layout.activity_notification);

		}else{
			setContentView(R.layout.notification_night_mode);

		}


		tvTitle =  findViewById(R.id.detail_title);
		adview_top = findViewById(R.id.adview_top);
		detailBottom = findViewById(R.id.adview);
		// A non-null "title" extra only starts screen tracking and sets the header to the app
		// name. The value of the extra is not shown.
		String mtitle =  getIntent().getExtras().getString("title");
		if (mtitle != null) {
			CommonUtils.setScreenTracking(this, "Notification ArticleDetail");
			tvTitle.setText(getResources().getString(R.string.app_name));

		}
		// This must run before checkbookMark below, because it assigns the bookmark view.
		inisWidget();
		// itemModel has not been loaded at this point. The same call runs again after each load
		// and after each bookmark click.
		CommonUtils.checkbookMark(this, itemModel, bookmark, true);
		LoadAds.getAdmobAds(this, (LinearLayout) findViewById(R.id.adview1), 50);
		LoadAds.getAdmobAds_ListingAndListDetail(this, adview_top, getResources().getString(R.string.lbl_article_detail_top));
		LoadAds.getAdmobAds(this, detailBottom, 250);
	}

	/**
	 * Looks up the action bar and content views and routes each action button to onClick.
	 */
	void inisWidget() {
		bookmark = findViewById(R.id.bookmark);
		ll_bookmark = findViewById(R.id.ll_bookmark);
		ll_mode = findViewById(R.id.ll_mode);
		ll_font_manage = findViewById(R.id.ll_font_manage);
		bookmark = findViewById(R.id.bookmark);
		ll_top_share = findViewById(R.id.ll_top_share);
		detail_title = findViewById(R.id.detail_title_new);
		publishedDate = findViewById(R.id.publishedDate);
		description = findViewById(R.id.description);
		tvdescription = findViewById(R.id.tvdescription);


		ll_bookmark.setOnClickListener(this);
		bookmark.setOnClickListener(this);
		ll_top_share.setOnClickListener(this);
		ll_mode.setOnClickListener(this);
		ll_font_manage.setOnClickListener(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();

	}

	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bookmark:
			try {
				// With at most 50 saved articles, saveData is tried. A positive result means a new
				// row was stored; otherwise the article counts as already saved and its row is
				// deleted by title. Above 50, only a toast is shown.
				if (ArticalDBHandler.getCount(this) <= 50) {
					float duplicate = ArticalDBHandler.saveData(this, itemModel);
					if (duplicate > 0) {
						MyToast.getToast(this, "Article saved successfully");
						bookmark.setImageResource(R.mipmap.bookmark_fill);
					} else {
						// Single quotes in the title are turned into spaces before the title is
						// used as the key for deleteRow.
						ArticalDBHandler.deleteRow(this,
								itemModel.getTitle().replace("'", " "));
						bookmark.setImageResource(R.mipmap.bookmark_icon);
						MyToast.getToast(this, "Article removed");
					}
				} else {
					MyToast.getToast(
							this,
							"Maximum Article saved. Delete some old Article to save new Article");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sets the icon again from the database after every branch, including after an
			// exception.
			CommonUtils.checkbookMark(this, itemModel, bookmark, true);
			break;
		case R.id.bookmark:
			try {
				if (ArticalDBHandler.getCount(this) <= 50) {
					float duplicate = ArticalDBHandler.saveData(this, itemModel);
					if (duplicate > 0) {
						MyToast.getToast(this, "Article saved successfully");
						bookmark.setImageResource(R.mipmap.bookmark_fill);
					} else {
						ArticalDBHandler.deleteRow(this,
								itemModel.getTitle().replace("'", " "));
						bookmark.setImageResource(R.mipmap.bookmark_icon);
						MyToast.getToast(this, "Article removed");
					}
				} else {
					MyToast.getToast(
							this,
							"Maximum Article saved. Delete some old Article to save new Article");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonUtils.checkbookMark(this, itemModel, bookmark, true);
			break;
		case R.id.ll_top_share:
			detailShare();
			break;
		case R.id.ll_mode:
			MyToast.getToast(this, "Coming Soon");
			break;
		case R.id.ll_font_manage:
			MyToast.getToast(this, "Coming Soon");
			break;
		case R.id.back:
			finish();
			startActivity(new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		default:
			break;
		}
	}

	/**
	 * Shares the title and the publish date as plain text through the system chooser, with "GMT"
	 * removed from the date. A NullPointerException, such as one from reading itemModel before it
	 * loads, is caught and nothing is shared.
	 */
	private void detailShare() {
		try {

			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String strtitle = itemModel.getTitle() + "\n"
					+ itemModel.getPublishDate().replace("GMT", "") ;
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"\n" + strtitle+"\n\nShared via Bank Exam preparation Android App  https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity");
			startActivity(Intent.createChooser(sharingIntent,
					"Share this Article"));

		} catch (NullPointerException e) {

		}

	}

	@Override
	public void onDestroy() {
		// Only a task that is still running is cancelled. cancel(true) also interrupts its worker
		// thread.
		if ((mGetTask != null) && (mGetTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mGetTask.cancel(true);
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		// load_data runs on every resume, so coming back to this screen fetches and renders the
		// article again.
		load_data();
	}

	public void load_data(){
		// Removes earlier rows stored under the "NotificationListDetail" key, so getAllData below
		// does not return rows from an earlier fetch.
		ListDBHandler.deleteRows(this, "NotificationListDetail"); 
		
		if (CommonUtils.checkConnection(context))
		{
			// The URL is the "ARTICLE_DETAIL_BY_ID_URL" entry from CatDBHelper with the article id
			// appended.
			mGetTask = new GetTask(context, true,CatDBHelper.getTitleUrl(this,"ARTICLE_DETAIL_BY_ID_URL")+ id,
					"GET", null,
					new URLResponse() {
						@Override
						public void onReceived(String response) {
							// The literal "Fail" marks a failed request. This screen closes and
							// Home is reopened.
							if(response.equals("Fail"))
							{
								finish();
								startActivity(new Intent(NotificationListDetail.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
							}else{
							// The parser gets the same key that getAllData reads with later, and
							// it reports back through a second callback.
							ListParser.Parser(NotificationListDetail.this,
									"NotificationListDetail", response,
									new URLResponse() {
										@Override
										public void onReceived(String result) {
											if(result.equals("Fail"))
											{
												finish();
												startActivity(new Intent(NotificationListDetail.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));	
											}else{
											// Replaces the shared static list with the stored
											// rows. Only the first row is shown.
											itemModelList = ListDBHandler
													.getAllData(
															NotificationListDetail.this,
															"NotificationListDetail");
										    if(itemModelList.size()==0){
										    	finish();
												startActivity(new Intent(NotificationListDetail.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	 
										    }else{
											itemModel = itemModelList.get(0);
											// An empty title is handled like an empty list: the
											// screen closes and Home opens.
											if (itemModelList.get(0).getTitle().length()!= 0) {
											   detail_title.setText(Html.fromHtml(itemModelList.get(0).getTitle()));
											   publishedDate.setText(Html.fromHtml(itemModelList.get(0).getPublishDate()));
											   // The body goes both to tvdescription as Spanned
											   // text and to the WebView below as a full HTML page.
											   tvdescription.setText(Html.fromHtml(itemModelList.get(0).getBody()));
                                               WebSettings webSettings = description.getSettings();
											   webSettings.setJavaScriptEnabled(true);
											   webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                                               // Adds an inline width:100% style to every <img tag
                                               // so images fit the WebView. For example, "<img
                                               // src=a>" becomes " <img style=width:100%; src=a>".
                                               String strBody = itemModelList.get(0).getBody().replaceAll("<img"," <img style=width:100%;");
											   // The two page wrappers both double the line height.
											   // They differ only in text and background colors,
											   // which match the WebView background set below.
											   String text_nightmode = "<html><head><style type=\"text/css\">body{color: #ffffff; background-color: #000000;line-height: 200%}</style></head><body>" + strBody  + "</body></html>";
											   String text_daymode = "<html><head><style type=\"text/css\">body{color: #000000; background-color: #ffffff;line-height: 200%}</style></head><body>" + strBody  + "</body></html>";

											   if(!isnightmode){
                                                 // The view background is set as well, so its color
                                                 // matches the page before the HTML is drawn.
                                                 description.setBackgroundColor(Color.WHITE);
											     description.loadDataWithBaseURL(null, text_daymode, "text/html", "UTF-8", null);
											   }else{
												   description.setBackgroundColor(Color.BLACK);
												   description.loadDataWithBaseURL(null, text_nightmode, "text/html", "UTF-8", null);
											   }
												
											   
												itemModel = itemModelList.get(0);
												CommonUtils.checkbookMark(context, itemModel, bookmark, true);
											}else{
												finish();
												startActivity(new Intent(NotificationListDetail.this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
											}
										 }
										}
								   }
				              });
					         }
						  }
					});
			mGetTask.execute();
	      }else{
			// With no connection, a toast is shown and Home is started before this screen
			// finishes.
			MyToast.getToast(context, getResources().getString(R.string.noInternet));
			startActivity(new Intent(this,Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		   }
	}


	@Override
	public void onPause() {

		super.onPause();
		comScore.onExitForeground();
	}
}
