/*
 * Shows a paged list of items fetched from a URL given in the arguments, caches them per title in
 * a local database and places native ad rows among them. onCreateView builds the list, footer and
 * ad manager, and starts a load if the page is visible. loadData reuses the cache if it is less
 * than an hour old, else calls serverTask. serverTask requests the next ten rows from a stored
 * offset, hands the response to ListParser, then moves the offset on and either builds or extends
 * the adapter. Shared preferences keyed by title hold that offset, a "NoMore" marker and the last
 * fetch time; the scroll listener reads the marker before requesting another page.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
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

public class Jobs extends Fragment implements NativeAdsManager.Listener, AdListener  {
	/**
	 * Only its value at view creation reaches the scroll listener, which keeps its own copy.
	 */
	public static boolean firstLoad;
	private static boolean isLoadingMore = false;
	/**
	 * Request URL from the arguments; serverTask appends the paging parameters to it.
	 */
	private String baseUrl="";

	ListItems listItems;
	SSCListAdapter mAdapter;
	private ArrayList<ListItems> mArticals;
	private NativeAdsManager mNativeAdsManager;
	private int adCount;
	private int currentFirstVisibleItem;
	private int currentScrollState;
	private int currentVisibleItemCount;
	View footer;
	 int scrollTO = 0;
	 private boolean isResume = false;
	private int  count= 0;
	 /**
	  * Set when the cache already holds the numFound total or the parser answers "NoMore"; while
	  * set, parsed pages no longer move the offset or touch the adapter.
	  */
	 private boolean is_Completed = false;
	 private Calendar c = Calendar.getInstance();
	 private Activity context;
	private ArrayList<ListItems> listFromDb=null;
	 int totalItems_db=0;
	 private ProgressBar pBar;
	private ListView mListView;
	private String mTitle;
	private GetTask mGetTask;
	/**
	 * Backing list of the adapter, ad placeholders included; a load_more page is appended to it.
	 */
	private ArrayList<ListItems> mlistItems;
	 private int mLastFirstVisibleItem;
	TextView txtvw;
	private int lastselecteditem =-1;
	 boolean isAdsLoaded =false;
	/**
	 * Ad placement id; "N/A" means no ad code is configured for this slot.
	 */
	private String adfpId = "";

	/**
	 * The URL and title go into the arguments, so each Jobs instance, also one the system
	 * recreates, keeps its own; the context is the activity it is attached to.
	 */
	public static Jobs newInstance(Activity mContext,String url,String title) {
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		Jobs fragment = new Jobs();
		fragment.setArguments(args);
		return fragment;
	}
	
	public Jobs() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		// Without arguments baseUrl stays empty and mTitle stays null.
		if (getArguments() != null) {
			baseUrl=getArguments().getString("url");
			mTitle=getArguments().getString("title");
		}
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.layout_list, container, false);
		mListView = (ListView) mView.findViewById(R.id.sscList);

		// The footer text doubles as the load status, "Loading" or the no-more message.
		footer = inflater.inflate(R.layout.drawer_list_footer, null);
		txtvw=(TextView)footer.findViewById(R.id.txtvw);
		// The footer is added before any adapter is set, which older ListView versions require.
		mListView.addFooterView(footer);

		mArticals = new ArrayList<>();
		listFromDb=new ArrayList<>();
		mlistItems = new ArrayList<>();
		adCount = 0;

		adfpId = AdCodeDBHelper.getAdCode_Value(context,AdCodeDBHelper.getAdCode_Column(context,getString(R.string.lbl_SSC_ROS_FB_Native_Top)));

		// With downloaded ad codes, "N/A" leaves mNativeAdsManager null and no ads are requested;
		// otherwise the bundled placement id is used. Ten ads are requested.
		if(CommonUtils.getBoolPref(context,"ad_codes_json_status",false)){
			if(!adfpId.equals("N/A")){
				mNativeAdsManager = new NativeAdsManager(context,adfpId,10);
				mNativeAdsManager.loadAds();
				mNativeAdsManager.setListener(this);
			}
		}else{
			adfpId = getResources().getString(R.string.SSC_ROS_Native_Top);
			mNativeAdsManager = new NativeAdsManager(context,adfpId,10);
			mNativeAdsManager.loadAds();
			mNativeAdsManager.setListener(this);
		}

		txtvw.setText("Loading");
		CommonUtils.setScreenTracking(context, new String[]{"Jobs & Other"});

		pBar=(ProgressBar)mView.findViewById(R.id.pBar);

		// In a pager only the visible page loads here; a hidden page loads in setUserVisibleHint
		// once it is both visible and resumed.
		if (getUserVisibleHint()) {
			loadData();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

					// The adapter position counts the inserted ad rows, so it is remapped by
					// matching title and date against the stored list. The footer, ad rows and
					// rows that match nothing open nothing.
					CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
					// The whole stored list for this title goes into the shared holder, and the
					// position sent to the detail screen indexes that same list.
					CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(context,mTitle));
					position=-1;
					try{
						TextView textView = (TextView) view.findViewById(R.id.detail_title);
						TextView textViewDate = (TextView) view.findViewById(R.id.publishedDate);
						if(textView!=null)
						{
							String text = textView.getText().toString().replace("'", " ").trim();
							// The row shows dates as "dd MMM yyyy", so "05 Mar 2017" becomes
							// "2017-03-05" to match the stored publish date.
							String textDate = convertDateFormat(textViewDate.getText().toString().trim());
							mArticals=ListDBHandler.getAllData(context,mTitle);
							if(mArticals.size()>0)
							{
								for (int i = 0; i < mArticals.size(); i++) {
									if(text.equalsIgnoreCase(mArticals.get(i).getTitle().trim())
											&& textDate.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim()))
									{
										position=i;
										break;
									}
								}
							}
						}
					}catch(Exception e)
					{
						// Any failure here, such as a row without a date view, leaves position at
						// -1, so nothing opens.
						Log.d("Exception", ""+e.getMessage());
					}
					if(position<0)
						return;
					lastselecteditem = position;
					Intent intent = new Intent(context, ListDetail.class);
					intent.putExtra("position", position);
					// An underscore title such as "govt_jobs" is shown as "GOVT JOBS".
					intent.putExtra("title",mTitle.replaceAll("_", " ").toUpperCase());
					startActivity(intent);
					}
				});
		mListView.setOnScrollListener(new InnerEndlessScrollListener(getActivity(),isLoadingMore,firstLoad));
		return mView;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Before the fragment is resumed, onCreateView's own visibility check handles the first
	    // load.
	    if (isVisibleToUser && isResumed()) {

	    	loadData();
	    }
	}

	private void loadData() {

			// With no connection only a toast is shown, even when a fresh cache exists.
			if (!CommonUtils.checkConnection(context))
			{
				MyToast.getToast(context,getResources().getString(R.string.noInternet));
			}
			else {
				// Time of the last successful fetch, stored in serverTask under the plain title.
				long time= CommonUtils.getLongPref(context,mTitle);
				long currentTime = System.currentTimeMillis();

				   // cached list is older than one hour: clear it and reload from the server
				   if(currentTime-time>DateUtils.HOUR_IN_MILLIS)
				   {
				    		is_Completed=false;
				    		// Removing the rows and the _count and _str keys restarts paging from
				    		// the first page and clears the no-more marker.
				    		ListDBHandler.deleteRows(context, mTitle);
						     CommonUtils.cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase()+"_count");
							 CommonUtils.cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase()+"_str");
						    if (CommonUtils.checkConnection(context))
						    serverTask(baseUrl, "first_load");
				   }
				  else {

						     listFromDb.clear();
						     listFromDb=ListDBHandler.getAllData(context,mTitle);
						     if(listFromDb.size()>0)
						     {
                                 // If the cache already holds every item the server reported, the
                                 // footer shows the no-more message and no further page is parsed.
                                 totalItems_db=ListDBHandler.getTotalListItems(context, "numFound", mTitle);
                                 if(totalItems_db==listFromDb.size())
							     is_Completed=true;
							     mlistItems = setListAdapter(listFromDb);

						    	// The adapter is rebuilt only when an ad manager exists or ads are
						    	// off; otherwise the previous adapter is set again.
						    	if (mNativeAdsManager != null || adfpId.equals("N/A")) {
									mAdapter = new SSCListAdapter(context, mlistItems, mNativeAdsManager);
								}
						    	mListView.setAdapter(mAdapter);

							    if(is_Completed)
							    txtvw.setText(context.getResources().getString(R.string.nomoreItem));

						     }
						    else {
						    	if (CommonUtils.checkConnection(context))
								 serverTask(baseUrl, "first_load");

						        }
				        }
               }
     }

	public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {
		  
		  	/**
		  	 * With a threshold of 0 the next page is requested only once the last row is visible.
		  	 */
		  	private int visibleThreshold = 0;
			private int currentPage = 0;
			private int previousTotal = 0;
			public  boolean isLoadingMore=false;
			public  boolean firstLoad=false;
		  	private boolean loading = true;
		    public int currentFirstVisibleItem;
			public int currentVisibleItemCount;
			public int currentTotalItemCount;
			public int currentScrollState;
			Context context;
    
		public  InnerEndlessScrollListener(Context context,boolean isLoadingMore,boolean firstLoad){
			   this.context=context;
			   this.isLoadingMore=isLoadingMore;
			   this.firstLoad=firstLoad;
		   }
		
		    @Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			// If it's still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and update the current page
			// number and total item count.
			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
			// If it isn't currently loading, we check to see if we have breached
			// the visibleThreshold and need to reload more data.
			// If we do need to reload some more data, we request the next page from the server.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem+ visibleThreshold)) {

				    try {
				    	isLoadingMore=true;
				    	firstLoad=false;
				    if (CommonUtils.checkConnection(context))
				    	  {
							  CommonUtils.getInstance().setLoading(true);

							// Once "NoMore" is stored for this title, scrolling sends no more
							// requests.
							if(!getNo_More(mTitle).equalsIgnoreCase("NoMore"))
							  serverTask(baseUrl, "load_more");
				           }

				    else {
				    	// Offline, the footer shows the no-internet text instead.
				    	txtvw.setText(getResources().getString(R.string.noInternet));
				    	pBar.setVisibility(View.GONE);
				    	     }
				    }catch(Exception e)
				    {
				    	  Log.d("LoadmoreException-->", e.getMessage());
				    }

				// Blocks further requests until totalItemCount grows past previousTotal, or a new
				// scroll starts once the request is over.
				loading = true;
				}
		}
		
		public int getCurrentPage() {
			return currentPage;
		}


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			currentScrollState = scrollState;
			// A new scroll gesture reopens requests once the last task has finished, so a page
			// that added no rows can be retried.
			if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED))
				loading = false;
			isScrollCompleted();
		}
		
		  private void isScrollCompleted() {
				if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount && this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
					// In this way I detect if there's been a scroll which has completed
				}
			}
	
		}
	
	
	public void serverTask(String url,String load_type)
	{   

       
       if(getCount(mTitle)<0)
       listFromDb.clear();
		
       // The URL must already hold a query string; with an offset of 20, "...?q=x" becomes
       // "...?q=x&start=20&rows=10".
       String pageUrl=url+"&start="+getCount(mTitle)+"&rows=10";
       Log.d("url", pageUrl);
        pBar.setVisibility(View.VISIBLE);  

       // Rows stored before this request; with fewer than CommonUtils' row count the inline
       // progress bar stays hidden and isShow is passed to GetTask as true.
       scrollTO =ListDBHandler.getAllData(context, mTitle).size();
	   boolean isShow;
	   if(scrollTO<CommonUtils.getInstance().getRows()){
		   isShow=true;
		   pBar.setVisibility(View.GONE);

	   }else {
		   pBar.setVisibility(View.VISIBLE);
		   isShow=false;
	   }

	   mGetTask = new GetTask(context,isShow,pageUrl, "GET", null,new URLResponse() {

       @Override
       public  void onReceived(String result) {
       
       if(result.equals("Fail"))
       {
	       
	       // If nothing was stored yet, the host activity is closed because there is nothing to
	       // show.
	       if(scrollTO==0){
			   getActivity().finish();

			}
	       pBar.setVisibility(View.GONE);
	       isResume=true;
	       CommonUtils.getInstance().setLoading(false);
		   MyToast.getToast(context, getResources().getString(R.string.shlowNetwork));
       }
       else
       {
        // The parser answers "NoMore", "Fail" or another value; the parsed items are then read
        // from CommonUtils.getListItemsAfterParse.
        ListParser.Parser(context,mTitle,result, new URLResponse() {
			@Override
			public void onReceived(String result) {

				if (result.equals("NoMore")) {
					is_Completed=true;
					// Storing the marker per title is what stops the scroll listener from
					// requesting more pages.
					setNo_More(mTitle,result);
					txtvw.setText(context.getResources().getString(R.string.nomoreItem));
					pBar.setVisibility(View.GONE);
			    }
			    else {
			    if (!is_Completed && !result.equals("Fail")) {
	                count=getCount(mTitle);
	                // After a parsed page the offset advances by 10, the requested page size, however
	                // many items it held.
	                count=count+10;

					// With a stored offset of 20 the next request asks for start=30.
					setCount(mTitle,count);
					listFromDb = new ArrayList<>();
					listFromDb = CommonUtils.getInstance().getListItemsAfterParse();
					// A first load replaces the adapter. A load_more page is appended, and because
					// mlistItems is no longer empty it gets no position-1 ad.
					if (load_type.equals("first_load")) {
						mlistItems = setListAdapter(listFromDb);
						if (mNativeAdsManager != null || adfpId.equals("N/A")) {
                          mAdapter = new SSCListAdapter(context, mlistItems, mNativeAdsManager);
                         }
					    mListView.setAdapter(mAdapter);
						// A first page shorter than 10 only changes the footer text; no marker is
						// stored.
						if (listFromDb.size() < 10) {
							txtvw.setText(context.getResources().getString(R.string.nomoreItem));
						}
					 } else if (load_type.equals("load_more")) {

						mlistItems.addAll(setListAdapter(listFromDb));
                        mAdapter.notifyDataSetChanged();
					 }
					 } else if (is_Completed) {

					pBar.setVisibility(View.GONE);
					 txtvw.setText(context.getResources().getString(R.string.nomoreItem));
					 }

				// Every parse result ends here, so the progress bar and the loading flag are reset
				// whatever the outcome.
				pBar.setVisibility(View.GONE);
				isResume = true;
				CommonUtils.getInstance().setLoading(false);
				 if(result.equals("Fail"))
			       {  	       
			          MyToast.getToast(context, getResources().getString(R.string.shlowNetwork));
			       }
			  else {
			    	   // Only results other than "Fail" renew the timestamp, so the one-hour
			    	   // window in loadData counts from the last successful parse.
			    	   CommonUtils.setLongPref(context,mTitle, System.currentTimeMillis());
					    if(scrollTO==0 && scrollTO==ListDBHandler.getAllData(context, mTitle).size()){

							}
			        }
			    }
			}

		});
      }

		}
     });
		// mGetTask is assigned before it runs, so onDestroy can cancel it.
		mGetTask.execute();
	}
	
// Inserts ad placeholder items: one at position 1 for a fresh list, then at every fifth position
private  ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {


	// Items are inserted into lList itself, and its size is read again on each pass. For 12 items
	// and an empty mlistItems, ads land at 1, 5, 10 and 15, giving 16 entries; a list of one item
	// or none is returned unchanged.
	for (int i = 1; i < lList.size(); i++) {
			if(i==1 && mlistItems.size()==0){
				ListItems item = new ListItems();
				item.setShowAd("2nd");
				lList.add(i, item);
			 }
			
			 if (i > 2) {
				if (i % 5 == 0) {
					ListItems item = new ListItems();
					item.setShowAd("5th");
					lList.add(i,item);
				}
			}}
	
	return lList;
	
	}


public String convertDateFormat(String myDate){
	
	final String OLD_FORMAT = "dd MMM yyyy";
	final String NEW_FORMAT = "yyyy-MM-dd";

	SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
	SimpleDateFormat formatter = new SimpleDateFormat(NEW_FORMAT);

	Date d = null;
	try {
	    d = sdf.parse(myDate);
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	// An unparseable date leaves d null and format then throws; in the click handler that is
	// caught and nothing opens.
	return formatter.format(d);
}
    public void setCount(String strtitle,int count){

	// Keys are built from the lowercased title with spaces turned into underscores, so "Govt Jobs"
	// uses "govt_jobs_count".
	String title=strtitle.replaceAll(" ", "_").toLowerCase();
	CommonUtils.setPref(context, title+"_count", count);
}
  public int getCount(String title)
  {
	  title=title.replaceAll(" ", "_").toLowerCase();
	  return CommonUtils.getPref(context, title+"_count", 0);
	
  }
  public void setNo_More(String strtitle,String str){

		String title=strtitle.replaceAll(" ", "_").toLowerCase();
		CommonUtils.setStringPref(context, title+"_str", str);
	}	
 public String getNo_More(String title)
	  {
		  title=title.replaceAll(" ", "_").toLowerCase();
		  // Any value other than "NoMore", including the default "stillleft", lets paging go on.
		  return CommonUtils.getStringPref(context, title+"_str", "stillleft");
		
	  }
 
    @Override
	public void onDestroy() {
		// A running request is cancelled because its callbacks use this fragment's activity and
		// views.
		if (mGetTask != null && mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetTask.cancel(true);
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

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdsLoaded() {
		// One ad is taken from the manager only to attach this fragment as its listener.
		// isAdsLoaded is also set on error, so it marks that loading has ended, not that it
		// succeeded.
		isAdsLoaded = true;
		NativeAd ad = mNativeAdsManager.nextNativeAd();
		ad.setAdListener(this);
	}

	@Override
	public void onAdError(AdError adError) {
		isAdsLoaded = true;
	}

	@Override
	public void onAdLoaded(Ad ad) {

	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}
}
