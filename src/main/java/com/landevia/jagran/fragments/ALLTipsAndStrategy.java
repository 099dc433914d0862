/*
 * A paged article list: when the page is visible it either shows the items ListDBHandler holds for
 * mTitle, if the last successful fetch for that title is under an hour old, or clears them and
 * fetches the first page of 10 from baseUrl, using a start offset kept in preferences. Each
 * response goes through ListParser, whose callback returns "NoMore", "Fail" or another status, and
 * the parsed page is then read from the CommonUtils singleton. Ad placeholder rows are mixed into
 * the rows, and an SSCListAdapter shares the NativeAdsManager. The inner scroll listener asks for
 * the next page when the end of the list comes into view. A tap finds the stored item with the
 * same title and date and opens ListDetail at that index.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.SSCListAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.parser.ListParser;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.ssc.android.activity.ListDetail;
import com.landevia.jagran.ssc.android.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ALLTipsAndStrategy extends Fragment implements NativeAdsManager.Listener {

	/**
	 * Host activity, taken in onCreate and used for preferences, database calls, the ad manager
	 * and intents.
	 */
	private Activity context;
	private ListView mListView;
	private int mLastFirstVisibleItem;
	private String baseUrl = "";
	private String mTitle;

	private ProgressBar pBar;

	/**
	 * The scroll listener is given a copy of this flag, so what it sets there never reaches this
	 * field.
	 */
	private static boolean isLoadingMore = false;

	public static boolean firstLoad;


	private GetTask mGetTask;

	/**
	 * setListAdapter inserts placeholders into this same list, so after that call it also holds ad
	 * rows.
	 */
	private ArrayList<ListItems> listFromDb = null;
	/**
	 * Stored "numFound" total for the title; when it equals the number of cached items, no further
	 * page exists.
	 */
	int totalItems_db = 0;
	private ArrayList<ListItems> mArticals;


	TextView txtvw;
	View footer;
	ListItems listItems;
	/**
	 * Rows the adapter shows, articles and ad placeholders together; load_more pages are appended
	 * to it.
	 */
	private ArrayList<ListItems> mlistItems;
	private int lastselecteditem = -1;

	/**
	 * Number of items stored for the title when a request starts; 0 means nothing is on screen
	 * yet.
	 */
	int scrollTO = 0;
	SSCListAdapter mAdapter;

	private NativeAdsManager mNativeAdsManager;
	boolean isAdsLoaded = false;
	/**
	 * Native ad placement id; "N/A" from the ad code table means no ad manager is created.
	 */
	private String adfpId = "";

	public ALLTipsAndStrategy() {
	}

	/**
	 * The URL and title go into the arguments, so each instance, also one the system recreates,
	 * keeps its own; the activity is the one the fragment is attached to.
	 */
	public static ALLTipsAndStrategy newInstance(Activity mContext,
			String BaseUrl, String title) {

		Bundle args = new Bundle();
		args.putString("url", BaseUrl);
		args.putString("title", title);

		ALLTipsAndStrategy fragment = new ALLTipsAndStrategy();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		if (getArguments() != null) {
			baseUrl = getArguments().getString("url");
			mTitle = getArguments().getString("title");
		} 
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.layout_list, container, false);

		mListView = (ListView) mView.findViewById(R.id.sscList);
		footer = inflater
				.inflate(R.layout.drawer_list_footer, null);
		txtvw = (TextView) footer.findViewById(R.id.txtvw);


		mListView.addFooterView(footer);

		mArticals = new ArrayList<>();
		listFromDb = new ArrayList<>();
		mlistItems = new ArrayList<>();

		adCount = 0;

		// The id is looked up in two steps: first the column for the top native ad label, then the
		// value held in that column.
		adfpId = AdCodeDBHelper.getAdCode_Value(context,AdCodeDBHelper.getAdCode_Column(context,getString(R.string.lbl_SSC_ROS_FB_Native_Top)));

		// With the ad codes status preference set, the table's id is used unless it is "N/A";
		// otherwise the string resource id is used. Either way 10 ads are requested.
		if(CommonUtils.getBoolPref(context,"ad_codes_json_status",false))
		{
			if(!(adfpId.equals("N/A"))){
				mNativeAdsManager = new NativeAdsManager(context,adfpId,10);
				mNativeAdsManager.loadAds();
				mNativeAdsManager.setListener(this);
			}

		}
		else	//if we dont have adids
		{
			adfpId = getResources().getString(R.string.SSC_ROS_Native_Top);
			mNativeAdsManager = new NativeAdsManager(context,adfpId,10);
			mNativeAdsManager.loadAds();
			mNativeAdsManager.setListener(this);
		}

		txtvw.setText("Loading");

		pBar = (ProgressBar) mView.findViewById(R.id.pBar);

		// Only the page the user sees loads here; the others load in setUserVisibleHint once they
		// are resumed and shown.
		if(getUserVisibleHint()){
			loadData();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {
				// The detail screen is sent an index into this stored list for mTitle, not the
				// adapter position.
				CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
				CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(context, mTitle));
				// The adapter position counts the ad rows too, so it is dropped, and the index is
				// found by matching title and date.
				mposition = -1;
				try {
					TextView mTitleTV = (TextView) view
							.findViewById(R.id.detail_title);
					TextView mPublishedDate = (TextView) view
							.findViewById(R.id.publishedDate);
					String title = "";
					// Rows without a detail_title view (the footer and ad rows) match nothing.
					if (mTitleTV != null) {
						title = mTitleTV.getText().toString().replace("'", " ").trim();
						// The shown date is in "dd MMM yyyy" form and is turned into "yyyy-MM-dd"
						// before it is compared with each stored publish date.
						String date = convertDateFormat(mPublishedDate.getText().toString().trim());
						mArticals = ListDBHandler.getAllData(context, mTitle);

						if(mArticals.size()>0)
						{
							for(int i=0;i<mArticals.size();i++)
							{
								if(title.equalsIgnoreCase(mArticals.get(i).getTitle().trim()) && date.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim()))
								{
									mposition =  i;
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					Log.d("Exception", ""+e.getMessage());
				}
				// A row matching no stored item opens nothing.
				if (mposition < 0) {
					return;
				}

				lastselecteditem = mposition;
				Intent i = new Intent(context, ListDetail.class);
				i.putExtra("position", mposition);
				// For example, "tips_and_strategy" becomes "TIPS AND STRATEGY".
				i.putExtra("title", mTitle.replaceAll("_", " ").toUpperCase());
				startActivity(i);
			}
		});

		mListView.setOnScrollListener(new InnerEndlessScrollListener(getActivity(),isLoadingMore,firstLoad));
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed keeps this away from a fragment whose views onCreateView has not built yet;
		// that method loads a visible page itself.
		if (isVisibleToUser && isResumed()) {
			loadData();

		}
	}

	private void loadData() {
		if (CommonUtils.checkConnection(context)) {

			long time = CommonUtils.getLongPref(context, mTitle);
			long currentTime = System.currentTimeMillis();

			// After more than 3,600,000 ms (one hour), the cached rows, the page offset and the
			// "NoMore" marker are cleared, so paging starts again at offset 0.
			if ((currentTime - time) > 60 * 60 * 1000) {
				is_Completed = false;
				ListDBHandler.deleteRows(context, mTitle);
				// Keys are built as in getCount: "Tips And Strategy" gives
				// "tips_and_strategy_count" and "tips_and_strategy_str".
				CommonUtils.getInstance().cleanPref(context,mTitle.replaceAll(" ", "_").toLowerCase() + "_count");
				CommonUtils.getInstance().cleanPref(context,mTitle.replaceAll(" ", "_").toLowerCase() + "_str");

				if (CommonUtils.checkConnection(context)) {
					serverTask(baseUrl, "first_load");
				}

			} else {

				listFromDb.clear();

				listFromDb = ListDBHandler.getAllData(context, mTitle);

				if (listFromDb.size() > 0) {
					totalItems_db = ListDBHandler.getTotalListItems(context, "numFound", mTitle);
					// For example, 30 cached items with a numFound of 30 marks the list complete,
					// and the footer says no more.
					if (totalItems_db == listFromDb.size()) {
						is_Completed = true;
					}

					// add ad placeholder rows to the list
					mlistItems = setListAdapter(listFromDb);

					// Without a manager and without "N/A", no new adapter is built, and mAdapter
					// keeps whatever it held before.
					if (mNativeAdsManager != null || adfpId.equals("N/A")) {
						mAdapter = new SSCListAdapter(context, mlistItems,mNativeAdsManager);
					}

					mListView.setAdapter(mAdapter);

					if (is_Completed) {
						txtvw.setText(context.getResources().getString(R.string.nomoreItem));
					}
				} else {
					if (CommonUtils.checkConnection(context)) {
						serverTask(baseUrl, "first_load");
					}
				}
			}

		} else {
			MyToast.getToast(context,getResources().getString(R.string.noInternet));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mNativeAdsManager != null) {
			mNativeAdsManager.loadAds();
			mNativeAdsManager.setListener(this);
		}
	}

	/**
	 * Page offset last written by the parser callback.
	 */
	private int count = 0;
	/**
	 * Once true, parsed pages are no longer added; only loadData resets it, when the cache has
	 * expired.
	 */
	private boolean is_Completed = false;
	private Calendar c = Calendar.getInstance();

	public void serverTask(String baseUrl, final String load_type) {
		if (getCount(mTitle) < 0) {
			listFromDb.clear();
		}

		// The stored offset becomes the start parameter: with offset 20 the URL ends in
		// "&start=20&rows=10".
		baseUrl = baseUrl + "&start=" + getCount(mTitle) + "&rows=" + 10;

		Log.d("url", baseUrl);

		pBar.setVisibility(View.VISIBLE);

		scrollTO = ListDBHandler.getAllData(context, mTitle).size();

		boolean isShow = true;
		// While fewer items are stored than CommonUtils' rows value, GetTask gets true and the
		// inline bar is hidden; after that the inline bar shows and GetTask gets false.
		if (scrollTO < CommonUtils.getInstance().getRows()) {
			isShow = true;
			pBar.setVisibility(View.GONE);
		} else {
			pBar.setVisibility(View.VISIBLE);
			isShow = false;
		}

		mGetTask = new GetTask(context, isShow, baseUrl, "GET", null,new URLResponse() {

			@Override
			public void onReceived(String response) {

				// A failed request with nothing stored for the title closes the whole activity,
				// because the list would stay empty.
				if (response.equals("Fail")) {
					if (scrollTO == 0) {
						getActivity().finish();
					}
					pBar.setVisibility(View.GONE);
					isResume = true;
					CommonUtils.getInstance().setLoading(false);
					MyToast.getToast(context,getResources().getString(R.string.shlowNetwork));

				} else {
					ListParser.Parser(context, mTitle, response,
							new URLResponse() {



								@Override
								public void onReceived(String response) {

									if (response.equals("NoMore")) {

										is_Completed = true;
										// The marker is saved per title, so the scroll listener
										// stops asking even after the fragment is recreated.
										setNo_More(mTitle, response);
										txtvw.setText(context.getResources().getString(R.string.nomoreItem));
										pBar.setVisibility(View.GONE);

									} else {

										if (!is_Completed && !response.equals("Fail")) {
											// The stored offset moves forward by 10 per parsed
											// page, whatever number of items it held.
											count = getCount(mTitle) + 10;
											setCount(mTitle, count);

											listFromDb = new ArrayList<>();

											listFromDb = CommonUtils.getInstance().getListItemsAfterParse();

											// first_load replaces the adapter's rows, and
											// load_more appends to the rows already shown.
											if (load_type.equals("first_load")) {

												// add ad placeholder rows to the list
												mlistItems = setListAdapter(listFromDb);

												if (mNativeAdsManager != null || adfpId.equals("N/A")) {
													mAdapter = new SSCListAdapter(context,mlistItems,mNativeAdsManager);
												}

												mListView.setAdapter(mAdapter);

												// The size includes ad rows: 8 articles with
												// mlistItems empty become 10 rows (ads at 1 and 5),
												// so the footer text does not change.
												if (listFromDb.size() < 10) {
													txtvw.setText(context.getResources().getString(R.string.nomoreItem));
												}

											} else if (load_type.equals("load_more")) {
												// add ad placeholder rows to the newly loaded items
												mlistItems.addAll(setListAdapter(listFromDb));
												// New rows go into mlistItems, the list the adapter
												// already holds, so a notify is enough.
												mAdapter.notifyDataSetChanged();

											}

										} else if (is_Completed) {
											pBar.setVisibility(View.GONE);
											txtvw.setText(context.getResources().getString(R.string.nomoreItem));
										}

										// Both outcomes other than "NoMore" end here: the bar
										// hides and the shared loading flag clears.
										pBar.setVisibility(View.GONE);
										isResume = true;
										CommonUtils.getInstance().setLoading(false);

										if (response.equals("Fail")) {
											MyToast.getToast(context,getResources().getString(R.string.shlowNetwork));

										} else {
											// This time is what loadData compares against the
											// one-hour limit.
											CommonUtils.setLongPref(context, mTitle,System.currentTimeMillis());
											if (scrollTO == 0 && scrollTO == ListDBHandler.getAllData(context,mTitle).size()) {
											}
										}
									}
								}
							});
				}
			}
		});
		mGetTask.execute();
	}

	// inserts ad placeholder rows after the first item and at every 5th position
	private ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {
		ListItems listItems;

		for (int i = 1; i < lList.size(); i++) {
			if (i == 1 && mlistItems.size()==0) {
				listItems = new ListItems();
				listItems.setShowAd("2nd");
				lList.add(i, listItems);
			}
			if (i > 2 && i % 5 == 0) {
				listItems = new ListItems();
				listItems.setShowAd("5th");
				lList.add(i, listItems);
			}
		}
		return lList;
	}

	/**
	 * Month names are parsed in the default locale. If parsing fails, date stays null and format
	 * throws; the row click catches that and opens nothing.
	 */
	public String convertDateFormat(String strDate)
	{
		SimpleDateFormat sourceFormat = new SimpleDateFormat(
				"dd MMM yyyy");
		SimpleDateFormat targetFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		Date date = null;
		try {
			date = sourceFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return targetFormat.format(date);
	}

	/**
	 * Scroll-based paging; its context field hides the outer one, while mTitle, baseUrl and the
	 * views come from the fragment.
	 */
	public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {
		public int currentFirstVisibleItem;
		public int currentVisibleItemCount;
		public int currentScrollState;
		public int currentTotalItemCount;
		/**
		 * A threshold of 0 means the request fires only once the last row, the footer included, is
		 * on screen.
		 */
		private int visibleThreshold = 0;
		private int currentPage = 0;
		private int previousTotal = 0;
		/**
		 * Starts true, so the first onScroll with rows only records their count and does not
		 * request.
		 */
		private boolean loading = true;
		Context context;
		public boolean isLoadingMore;
		public boolean firstLoad;

		public InnerEndlessScrollListener(Context context,
				boolean isLoadingMore, boolean firstLoad) {
			this.context = context;

			this.isLoadingMore = isLoadingMore;
			this.firstLoad = firstLoad;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Further requests are blocked until the item count grows past the count seen at the
			// last trigger, or until a new scroll once that request is over (see
			// onScrollStateChanged).
			if (loading) {

				// A larger total means the last page arrived, which unblocks the next request.
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}

			// Example: 20 rows, 8 visible, first visible 12 gives 20 - 8 <= 12 + 0, so the next
			// page is requested.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {


				try {

					isLoadingMore = true;
					firstLoad = false;

					if (CommonUtils.checkConnection(context)) {

						CommonUtils.getInstance().setLoading(true);
						// Once "NoMore" is stored for the title (in any case), scrolling no longer
						// sends requests.
						if (!getNo_More(mTitle).equalsIgnoreCase("NoMore")) {
							serverTask(baseUrl, "load_more");
						}

					} else {
						txtvw.setText(getResources().getString(R.string.noInternet));
						pBar.setVisibility(View.GONE);

					}

				} catch (Exception e) {
					Log.d("LoadmoreException-->", e.getMessage());
				}


				// Set whether or not a request went out, so repeated onScroll calls at the bottom
				// send only one request.
				loading = true;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;
			// A request that added no rows (offline or failed) leaves loading set; a new scroll
			// lets the end of the list ask again once no request is running.
			if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED)) {
				loading = false;
			}
			this.isScrollCompleted();
		}

		private void isScrollCompleted() {
			if ((this.currentFirstVisibleItem + this.currentVisibleItemCount) >= this.currentTotalItemCount
					&& this.currentVisibleItemCount > 0
					&& this.currentScrollState == SCROLL_STATE_IDLE) {
				
			}
		}

		/**
		 * Counts how many times the row count grew while loading was blocked.
		 */
		public int getCurrentPage() {
			return currentPage;
		}

	}

	/**
	 * The preference key is the lower-cased title with spaces as underscores plus "_count", e.g.
	 * "general_tips_count".
	 */
	public  void setCount(String title, int count) {

		String strtitle = title.replaceAll(" ", "_").toLowerCase();
		Log.d("strtitleafter--", ""+strtitle);
		CommonUtils.getInstance().setPref(context,strtitle + "_count", count);
	}

	public  int getCount(String title) {
		String strtitle = title.replaceAll(" ", "_").toLowerCase();
		Log.d("titleafter--", ""+strtitle);
		return CommonUtils.getInstance().getPref(context,strtitle + "_count", 0);
	}

	public  void setNo_More(String title, String _str) {
		String strtitle = title.replaceAll(" ", "_").toLowerCase();
		CommonUtils.getInstance().setStringPref(context,strtitle + "_str", _str);
	}

	/**
	 * Defaults to "stillleft"; any value other than "NoMore" lets loading go on.
	 */
	public  String getNo_More(String title) {
		String strtitle = title.replaceAll(" ", "_").toLowerCase();
		return CommonUtils.getInstance().getStringPref(context,strtitle + "_str","stillleft");
	}


	/**
	 * Set true at the end of every response.
	 */
	private boolean isResume = false;

	@Override
	public void onDestroy() {

		
		if(mGetTask!=null)
		{
			// A request still running when the fragment is destroyed is cancelled, with
			// interruption allowed.
			if (mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetTask.cancel(true);

			}
		}
		super.onDestroy();		
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	private int adCount;

	@Override
	public void onAdsLoaded() {
		// Set on success and on error alike, so it only records that the ad request ended.
		isAdsLoaded = true;
	}

	@Override
	public void onAdError(AdError adError) {
		isAdsLoaded = true;
	}
}
