/*
 * Shows a swipeable pager of article pages taken from the list held by CommonUtils, opening at the
 * index passed in the intent. onCreate copies the intent extras and preferences into static
 * fields, builds the pager adapter, and registers a page listener. On each swipe the listener
 * rebuilds the pages and may show a rate-the-app dialog; on every sixth swipe it loads an
 * interstitial ad that shows itself once loaded. Each page is a DemoObjectFragment that reads its
 * article from the shared static list, renders it in a WebView in day or night colours, and
 * handles bookmark and share taps; onCreate must run before any page view is built.
 */
package com.landevia.jagran.ssc.android.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.fragments.Rateit;
import com.landevia.jagran.interfaces.FragmentInterface;
import com.landevia.jagran.pojo.ListItems;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListDetail extends FragmentActivity implements View.OnClickListener {

	/**
	 * Counts qualifying swipes for the rate dialog. It is only incremented when the one-day test
	 * passes, because && stops at the first false term. Starting at 1, the checks see 1 and 2 (no
	 * dialog), then 3 (dialog), so the dialog appears on the third such swipe.
	 */
	static int ratecheck = 1;
	/**
	 * Set to the activity in onCreate; the static fragment class and the ad helpers use it as
	 * their context.
	 */
	static Context _context;
	/**
	 * Overwritten by each fragment's onCreateView with that fragment's article, so it holds the
	 * most recently built page rather than the visible one.
	 */
	static ListItems itemModel;
	/**
	 * Filled only by the share tap, from the tapped article's title and its stored summary.
	 */
	static String m_title,m_summary;
	/**
	 * Read once in onCreate; it picks the fragment layout and the WebView's HTML colours.
	 */
	static boolean isnightmode;



	static boolean dfpAdCheckBoolFlag4 = false;
	static boolean dfpAdCheckBoolFlag6 = false;
	static int dfpAdCheckFlag4 = 1;
	/**
	 * Interstitial cadence counter, tested before it is incremented. From 1, swipes one to five
	 * see 1 to 5; the sixth sees 6 and 6 % 6 == 0 loads an ad, then the twelfth, and so on.
	 * onDestroy resets it to 1.
	 */
	static int dfpAdCheckFlag6 = 1;
	/**
	 * Screen title from the intent; fragments also compare it with "Bookmark Articles" to decide
	 * whether to show offline toasts.
	 */
	private static String mtitle;
	static DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
	private static ViewPager mViewPager;
	private static GetTask mGetTask;
	/**
	 * Shared source of articles for every page; a null list gives the pager no pages.
	 */
	private static List<ListItems> itemModelList = null;
	private static int defaultsizeWebVwText = 16;

	private static TextView tvTitle;
	private DisplayMetrics dm;
	/**
	 * Index of the current page, first from the "position" extra (0 when absent), then from each
	 * page selection.
	 */
	private static int position;

	/**
	 * Holds the most recently created interstitial; showInterstitial reads this field rather than
	 * the ad passed to the listener.
	 */
	InterstitialAd mInterstitialAd;

	/**
	 * tvTitle must be found before inisWidget writes the title into it, and inisWidget must run
	 * before setAdapter because it assigns mViewPager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		_context = this;

		CommonUtils.getInstance().setScreenTracking(this, new String[]{"Article detail "});
		tvTitle = (TextView) findViewById(R.id.detail_title);

		Bundle bundle = getIntent().getExtras();
		 position = bundle.getInt("position");
		mtitle = bundle.getString("title");
		//===============Load Admob
		LoadAds.getAdmobAds(_context, (LinearLayout) findViewById(R.id.adview1),50);
		itemModelList = new ArrayList<ListItems>();
		// The list comes from CommonUtils, replacing the empty ArrayList built on the line before;
		// whatever it returns, null included, decides getCount.
		itemModelList = CommonUtils.getInstance().getListItems();

		isnightmode = CommonUtils.getBoolPref(this, getResources().getString(R.string.night_mode),false);
		// Stored rating preference; the rate dialog is offered only while this is empty.
		rateitValue = CommonUtils.getStringPref(this,"rateApp");

		inisWidget();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.d("pos---", "" + position);
		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
		// Must follow setAdapter, so the pager opens on the tapped article rather than page 0.
		mViewPager.setCurrentItem(position);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				CommonUtils.getInstance().setScreenTracking(ListDetail.this, new String[]{"OnSwipe Article detail"});
				// Assigns the static field through the instance, so fragments and later code see
				// the newly selected index.
				ListDetail.this.position = position;
				// Because getItemPosition returns POSITION_NONE, this makes the adapter treat
				// every live page as removed and rebuild it.
				mDemoCollectionPagerAdapter.notifyDataSetChanged();
				// instantiateItem returns the fragment already kept for this index or creates one;
				// its fragmentBecameVisible call resets the title bar text.
				FragmentInterface mFragmentInterface = (FragmentInterface) mDemoCollectionPagerAdapter
						.instantiateItem(mViewPager, position);

				if (mFragmentInterface != null) {
					mFragmentInterface.fragmentBecameVisible();
				}

				long currentTimeStamp = System.currentTimeMillis();
				long oldTimeStamp = CommonUtils.getLongPref(ListDetail.this,"smstimestamp");
				// 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
				long oneDay = 86400000;
				// The dialog needs all three: more than a day since the stored timestamp, the
				// third qualifying swipe, and no stored rating.
				if ((currentTimeStamp - oldTimeStamp) > oneDay  && (ratecheck++ % 3 == 0) && (rateitValue.length()==0)) {
                    //==================Export GA Event
                    CommonUtils.setEventTracking(ListDetail.this, new String[]{"ArticleDetail Screen ", "Rate App ", "Rate App ", "Rate App "});
                    Rateit mRateIt = Rateit.newInstance(ListDetail.this,false);
                    mRateIt.show(getSupportFragmentManager(), "rateit");
                }

				if(dfpAdCheckFlag6++%6==0) {
					try {
						if (CommonUtils.getInstance().checkConnection(ListDetail.this)) {
							// Any argument other than 1 gets an ad unit id, so 2 selects the
							// interstitial unit.
							mInterstitialAd = newInterstitialAd(2);
							loadInterstitial(mInterstitialAd);
						}
					} catch (Exception e) {

					}
				}

			}//onPageSelected

			@Override
			public void onPageScrolled(int i, float v, int i1) { }

			@Override
			public void onPageScrollStateChanged(int i) { }
		});
	}

	void inisWidget(){
		mViewPager = (ViewPager) findViewById(R.id.pager);
		tvTitle.setText(mtitle);

	}


	/**
	 * Builds a fresh interstitial, also storing it in the field. Position 1 gets no unit id.
	 * Otherwise, if the ad-code status preference is true, it uses the unit stored in
	 * AdCodeDBHelper unless that value is "N/A", in which case no id is set. If the preference is
	 * false, it uses the id from the string resources. The listener shows the ad as soon as it
	 * loads, and only logs the error code on failure.
	 */
	private InterstitialAd newInterstitialAd(final int position) {
		mInterstitialAd = new InterstitialAd(_context);
		if(position != 1){
			if(CommonUtils.getBoolPref(_context,"ad_codes_json_status",false)){
				if(!AdCodeDBHelper.getAdCode_Value(_context, AdCodeDBHelper.getAdCode_Column(_context, getString(R.string.lbl_6_Position_Interstitial))).equals("N/A")){
					mInterstitialAd.setAdUnitId(AdCodeDBHelper.getAdCode_Value(_context, AdCodeDBHelper.getAdCode_Column(_context, getString(R.string.lbl_6_Position_Interstitial))));
				}
			}else{
				mInterstitialAd.setAdUnitId(getResources().getString(R.string._6_Position_Interstitial));
			}
		}


		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial(position);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("data",""+errorCode);
			}

			@Override
			public void onAdClosed() {



			}
		});

		return mInterstitialAd;
	}


	private void showInterstitial(int position) {

		// show() is called only after the load has finished, so a tap before load completes does
		// nothing.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Loading runs asynchronously; the result arrives through the AdListener set in
	 * newInterstitialAd.
	 */
	private void loadInterstitial(InterstitialAd mInterstitialAd) {
		// Load the ad.
		AdRequest adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template").build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// Since this is an object collection, use a FragmentStatePagerAdapter,
	// and NOT a FragmentPagerAdapter.
	public class DemoCollectionPagerAdapter extends
			FragmentStatePagerAdapter {
		Fragment currentFragment;

		public DemoCollectionPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Creates a new fragment on every call; it carries only its index, under "position1", and
		 * reads the article from the shared list itself.
		 */
		@Override
		public android.support.v4.app.Fragment getItem(int i) {
			Fragment fragment = new DemoObjectFragment().newInstance();
			Bundle args = new Bundle();
			args.putInt("position1", i);
			fragment.setArguments(args);
			fragment.setRetainInstance(true);
			return fragment ;

		}

		/**
		 * Makes notifyDataSetChanged drop and rebuild every page instead of keeping the existing
		 * fragments.
		 */
		@Override
		public int getItemPosition(Object object) {
			// refresh all fragments when data set changed
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return (itemModelList != null) ? itemModelList.size() : 0;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position,
								Object object) {
			super.destroyItem(container, position, object);
		}

	}

	/**
	 * One article page. It holds no article data of its own; it reads the activity's static
	 * fields, so those must be set before its view is built.
	 */
	public static class DemoObjectFragment extends Fragment implements
			FragmentInterface, View.OnClickListener {
		private View rootView = null;
		TextView txt_vw_title,titlebar, publishedDate,tvdescription,detail_titlefrag;
		LinearLayout adview_top,detailBottom,ll_bookmark,ll_top_share;
		WebSettings webSettings;
		WebView description;
		ScrollView scrollFrag;

		private int position1;
		private ImageView bookmark;

		private String articleId = null;

		public DemoObjectFragment() {
			super();
		}

		public DemoObjectFragment newInstance() {
			// create new instance
			return new DemoObjectFragment();
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			// Chooses the day or night layout from the preference read in onCreate.
			if(isnightmode==false) {
				rootView = inflater.inflate(
						R.layout.inflate_article_detail_new, container, false);

			}else{
				rootView = inflater.inflate(
						R.layout.inflate_article_detail_new_night, container, false);
			}

			titlebar = (TextView) getActivity().findViewById(R.id.detail_title);
			position1 = getArguments().getInt("position1");

			// With a null or empty list it starts Home with CLEAR_TOP. An index outside the list
			// throws; the exception is swallowed and itemModel keeps whatever article was set
			// before.
			if (itemModelList != null && itemModelList.size() != 0) {

				try {
					itemModel = itemModelList.get(position1);
				} catch (Exception e) {
				}
			} else {
				startActivity(new Intent(getActivity(), Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}

			adview_top=(LinearLayout)rootView.findViewById(R.id.adview_top);
			detailBottom=(LinearLayout)rootView.findViewById(R.id.adview);

			ll_bookmark=(LinearLayout)rootView.findViewById(R.id.ll_bookmark);
			bookmark=(ImageView)rootView.findViewById(R.id.bookmark);
			ll_top_share=(LinearLayout)rootView.findViewById(R.id.ll_top_share);
			detail_titlefrag= (TextView) rootView.findViewById(R.id.detail_title_new);
			publishedDate = (TextView) rootView.findViewById(R.id.publishedDate);
			tvdescription = (TextView) rootView.findViewById(R.id.tvdescription);
			description = (WebView) rootView.findViewById(R.id.description);
			scrollFrag = (ScrollView) rootView.findViewById(R.id.scrollFrag);

			// One dialog per page; the WebViewClient shows it when loading starts and dismisses it
			// when loading finishes.
			final ProgressDialog pd = new ProgressDialog(_context, R.style.MyAlertDialogStyle);
			pd.setMessage("Please wait ...");
			pd.setCanceledOnTouchOutside(true);

			detail_titlefrag.setText(Html.fromHtml(itemModel.getTitle()));
			String strdate = String.valueOf(itemModel.getPublishDate());
			String convertDate =convertDateFormat(strdate);

			publishedDate.setText(convertDate);

			tvdescription.setText(Html.fromHtml(itemModel.getBody()));

			rootView.findViewById(R.id.ll_bookmark).setOnClickListener(this);
			rootView.findViewById(R.id.ll_top_share).setOnClickListener(this);


			// Sets the bookmark icon from the database before any tap.
			checkbookMark(_context, itemModel, position1, bookmark);

			webSettings = description.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			articleId = itemModel.getId();


			// Adds an inline full-width style to every image tag, so <img src="a.png"> becomes
			// <img style=width:100%; src="a.png"> and images fit the view width.
			String strBody = itemModel.getBody().replaceAll("<img", " <img style=width:100%;");

			// Both wrappers set the same line height and differ only in text and background
			// colours: white on black here, black on white below.
			String text_nightmode = "<html><head>"
					+ "<style type=\"text/css\">body{color: #ffffff; background-color: #000000;line-height: 200%}"
					+ "</style></head><body>"
					+ strBody
					+ "</body></html>";
			String text_daymode = "<html><head>"
					+ "<style type=\"text/css\">body{color: #000000; background-color: #ffffff;line-height: 200%}"
					+ "</style></head><body>"
					+ strBody
					+ "</body></html>";

			if(isnightmode==false){


				description.setBackgroundColor(Color.WHITE);
				// The WebView background colour is set to match the HTML colours. The article HTML
				// is passed in directly with a null base URL.
				description.loadDataWithBaseURL(null, text_daymode, "text/html", "UTF-8", null);
			}else{

				description.setBackgroundColor(Color.BLACK);
				description.loadDataWithBaseURL(null, text_nightmode, "text/html", "UTF-8", null);
			}
			// The offline warning is skipped when the screen title is "Bookmark Articles".
			if (!CommonUtils.getInstance().checkConnection(_context) && !mtitle.equalsIgnoreCase("Bookmark Articles")) {

				MyToast.getToast(_context, _context.getResources().getString(R.string.noInternetforArticle));
			}

			description.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean val=true;
					if(url!= null && url.startsWith("http://")) {
						Intent intent=new Intent(getContext(),LoadHtml.class);
						intent.setAction(url);
						intent.putExtra("url",url);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						val=false;
					}

					return val;
				}
				// Same link rule, for the request-based callback that newer platform versions
				// call.
				@TargetApi(24)
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
														WebResourceRequest request) {

					boolean val=true;
					String m_url=request.getUrl().toString();
					if(m_url!= null && m_url.startsWith("http://")){
						Intent intent=new Intent(getContext(),LoadHtml.class);
						intent.setAction(m_url);
						intent.putExtra("url",m_url);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						val=false;
					}
					return val;
				}
				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					// The isShowing checks keep repeated start and finish callbacks from showing
					// the dialog twice or dismissing it twice.
					if(pd!=null && !pd.isShowing()) pd.show();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					if(pd!=null && pd.isShowing()) pd.dismiss();
					if (!CommonUtils.getInstance().checkConnection(_context) && !mtitle.equalsIgnoreCase("Bookmark Articles")) {

						MyToast.getToast(_context, _context.getResources().getString(R.string.noInternet));
					}
				}
			});

			// The mode and font buttons only show a placeholder toast.
			rootView.findViewById(R.id.ll_mode).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyToast.getToast(_context,"Coming Soon");
				}
			});
			rootView.findViewById(R.id.ll_font_manage).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyToast.getToast(_context,"Coming Soon");
				}
			});
			// Loads a keyed banner at the top and a size-250 ad at the bottom of each page.
			LoadAds.getAdmobAds_ListingAndListDetail(_context,adview_top, _context.getResources().getString(R.string.lbl_article_detail_top));
			LoadAds.getAdmobAds(_context,detailBottom, 250);

			return rootView;
		}

		/**
		 * Reads a year-month-day string and writes it back as day-month-year with dashes. It
		 * returns null when parsing fails, and that null is shown as the date.
		 */
		public String convertDateFormat(String mdate) {
			String inputPattern = "yyyy-MM-dd";
			String outputPattern = "dd-MM-yyyy";
			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
			SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

			Date date = null;
			String str = null;
			try {
				date = inputFormat.parse(mdate);
				str = outputFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		public void onResume() {
			super.onResume();
		}


		/**
		 * Sets the activity title from the shared screen title each time a page attaches.
		 */
		@Override
		public void onAttach(Context activity) {
			super.onAttach(activity);
			((ListDetail) getActivity()).setTitle(mtitle);
		}

		/**
		 * titlebar is only found in onCreateView, so an earlier call throws; the exception is
		 * logged and ignored.
		 */
		@Override
		public void fragmentBecameVisible() {
			try {
				titlebar.setText(mtitle);
			} catch (Exception e) {
				Log.d("Exception--", "" + e.getMessage());
			}
		}



		/**
		 * The bookmark tap toggles. A count of 50 or less lets saveData run, so a save at 50 makes
		 * 51 rows, and at 51 the limit message shows. A -1 from saveData is treated as already
		 * saved, so that row is deleted. The delete uses the title with apostrophes replaced by
		 * spaces, the same form checkbookMark looks up.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.ll_bookmark:
					try {
						int i = ArticalDBHandler.getCount(_context);
						if (i <= 50) {
							float duplicate = ArticalDBHandler.saveData(_context, itemModelList.get(position1));
							Log.d("duplicate:", "" + duplicate + " " + itemModelList.get(position1).getTitle());
							if (duplicate == -1) {
								ArticalDBHandler.deleteRow(_context, itemModelList.get(position1).getTitle().replace("'", " "));
								bookmark.setBackgroundResource(R.mipmap.bookmark_icon);
								MyToast.getToast(_context, "Article removed");
							} else {
								MyToast.getToast(_context, "Article saved successfully");
								bookmark.setBackgroundResource(R.mipmap.bookmark_fill);
							}
						}else
							MyToast.getToast(_context, "Maximum Article saved. Delete some old Article to save new Article");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Re-reads the bookmark state from the database after any outcome, including
					// caught exceptions.
					checkbookMark(_context, itemModelList.get(position1), position1, bookmark);
					// Keeps the pager on this article after the tap.
					mViewPager.setCurrentItem(position1);
					break;



				// Shares the title plus the summary stored in ListDBHandler under that title, with
				// the HTML of each converted by Html.fromHtml. A NullPointerException anywhere in
				// the block is caught and nothing is shared.
				case R.id.ll_top_share:try{
					CommonUtils.setEventTracking(_context, new String[]{"ArticleDetail Screen ", "Article_Share", "Article_Share", "Article_Share"});
					m_title = itemModelList.get(position1).getTitle();
					m_summary = ListDBHandler.getData_Summary(_context,m_title);
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n"+ Html.fromHtml(m_title) +"\n\n"+ Html.fromHtml(m_summary) + "\n To read more, download the best ssc exam preparation app. Click here\n https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity");
					startActivity(Intent.createChooser(sharingIntent, "Share this Article"));
				}catch (NullPointerException e){

				}
					break;



			}
		}
	}

	/**
	 * Common method to change Bookmark
	 * @param context : context value
	 * @param itemModel : Article Model
	 * @param m_position : position
	 * @param bookmark : bookmark ImageView
	 */
	public static void checkbookMark(Context context, ListItems itemModel,
									 int m_position, ImageView bookmark) {
		try {
			// The lookup uses the title from the shared list at m_position, with apostrophes
			// replaced by spaces. A count above zero shows the filled icon; any exception is only
			// logged and leaves the icon unchanged.
			int i = ArticalDBHandler.isAvailable(context, itemModelList
					.get(m_position).getTitle().replace("'", " "));
			Log.d("i = ", i + " " + itemModelList.get(m_position).getTitle());
			if (i > 0) {
				bookmark.setImageResource(R.mipmap.bookmark_fill);
			} else {
				bookmark.setImageResource(R.mipmap.bookmark_icon);
			}
		} catch (Exception e) {
			Log.d("Bookmark Exception:", "" + e.getMessage());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Only the back view's id is handled; it finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		// handle all listed onClick events
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;


		}

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the interstitial cadence, so the next instance starts counting from 1 again.
		dfpAdCheckFlag6=1;
		if (mGetTask != null && mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onExitForeground in onPause, so the analytics library sees this screen's
		// foreground time.
		comScore.onEnterForeground();
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

//Rate it
	private String rateitValue = "";

}
