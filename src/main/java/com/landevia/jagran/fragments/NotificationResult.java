/*
 * Shows a paged list of items for one title, fetched from a URL, cached in a local database and
 * mixed with ad placeholder rows. onCreate reads the url and title from the arguments, and
 * onCreateView builds the list, its footer and the native ad manager, then calls loadData if the
 * fragment is visible. loadData either shows the cached rows or clears them and calls serverTask,
 * which requests one page of 10 at the offset kept in preferences and shows or appends the parsed
 * rows. The scroll listener calls serverTask with "load_more" near the end of the list. Per-title
 * preferences hold the next offset ("_count"), a "NoMore" marker ("_str") and the last fetch time
 * (keyed by the title itself).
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
import java.util.Date;

/**
 * Listens both to the ad manager (onAdsLoaded, onAdError) and to the single native ad picked in
 * onAdsLoaded (the AdListener callbacks).
 */
public class NotificationResult extends Fragment implements NativeAdsManager.Listener, AdListener {

    private Activity context;
    public static boolean firstLoad;
    private static boolean isLoadingMore;
    private SSCListAdapter mAdapter;
    private GetTask mGetTask;
    private int mLastFirstVisibleItem;
    private ListView mListView;
    private ArrayList<ListItems> mArticals;
    TextView txtvw;
    private ProgressBar pBar;
    /**
     * Number of cached rows when a request starts; 0 means nothing is cached, and then a failed
     * request finishes the activity.
     */
    int scrollTO = 0;
    private boolean isResume = false;
    private int count = 0;
    /**
     * Set once the cached count equals the server's numFound or the parser reports "NoMore"; after
     * that, parsed pages are no longer added to the list.
     */
    private boolean is_Completed = false;
    private int lastselecteditem = -1;
    private ArrayList<ListItems> listFromDb = null;
    private String mTitle;
    private String baseUrl = "";
    /**
     * Rows backing the adapter, with ad placeholders included; "load_more" pages are appended
     * here.
     */
    private ArrayList<ListItems> mlistItems;
    ListItems listItems;
    int totalItems_db = 0;
    View footer;


    private int currentFirstVisibleItem;
    private int currentScrollState;
    private int currentVisibleItemCount;
    private int adCount;
    boolean isAdsLoaded = false;


    private NativeAdsManager mNativeAdsManager;
    /**
     * "N/A" from the ad code table means no ad unit is configured, so no ad manager is created.
     */
    private String adfpId = "";

    public NotificationResult() {
    }

    /**
     * The url and title go into the arguments, so each instance, also one the system recreates,
     * keeps its own; the activity is the one the fragment is attached to.
     */
    public static NotificationResult newInstance(Activity mContext, String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        NotificationResult fragment = new NotificationResult();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from getActivity() so the network and database callbacks have a context later.
        context = getActivity();
        if (getArguments() != null) {
            baseUrl = getArguments().getString("url");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.layout_list, container, false);
        mListView = (ListView) mView.findViewById(R.id.sscList);
        mArticals = new ArrayList<ListItems>();
        listFromDb = new ArrayList<ListItems>();
        mlistItems = new ArrayList<ListItems>();
        adCount = 0;

        // The ad unit id is looked up in the ad code table through the column named by a string
        // resource.
        adfpId = AdCodeDBHelper.getAdCode_Value(context, AdCodeDBHelper.getAdCode_Column(context, getString(R.string.lbl_SSC_ROS_FB_Native_Top)));
        // If the ad codes have been loaded, the stored id is used unless it is "N/A" (then
        // mNativeAdsManager stays null); otherwise the id from resources is used. The manager is
        // asked for 10 ads.
        if (CommonUtils.getBoolPref(context, "ad_codes_json_status", false)) {
            if (!adfpId.equals("N/A")) {
                mNativeAdsManager = new NativeAdsManager(context, adfpId, 10);
                mNativeAdsManager.loadAds();
                mNativeAdsManager.setListener(this);
            }
        } else {
            adfpId = getResources().getString(R.string.SSC_ROS_Native_Top);
            mNativeAdsManager = new NativeAdsManager(context, adfpId, 10);
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }

        // The footer shows "Loading", "no more" or "no internet" text below the rows; it is added
        // before any adapter is set, as older platform versions require.
        footer = inflater.inflate(R.layout.drawer_list_footer, null);
        txtvw = (TextView) footer.findViewById(R.id.txtvw);
        mListView.addFooterView(footer);

        txtvw.setText("Loading");
        pBar = (ProgressBar) mView.findViewById(R.id.pBar);

        // When the fragment is not yet visible, setUserVisibleHint loads the data later, once the
        // hint turns true after resume.
        if (getUserVisibleHint()) {
            loadData();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts ad rows as well, so it is remapped to the matching
                // database index by comparing title and publish date. If nothing matches (the
                // footer, ad rows) or an exception is thrown, nothing is opened.
                CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
                // The shared CommonUtils list is set to the full cached rows for the title, and
                // the position put into the intent below indexes this same list.
                CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(context, mTitle));
                position = -1;
                try {

                    TextView textView = (TextView) view.findViewById(R.id.detail_title);
                    TextView textViewDate = (TextView) view.findViewById(R.id.publishedDate);
                    if (textView != null) {
                        // Apostrophes are replaced by spaces before the title is compared with the
                        // stored titles.
                        String text = textView.getText().toString().replace("'", " ").trim();
                        // The shown date is turned from "dd MMM yyyy" into the stored "yyyy-MM-dd"
                        // form so that it can be matched against getPublishDate().
                        String textDate = convertDateFormat(textViewDate.getText().toString().trim());
                        mArticals = ListDBHandler.getAllData(context, mTitle);
                        if (mArticals.size() > 0) {
                            for (int i = 0; i < mArticals.size(); i++) {
                                if (text.equalsIgnoreCase(mArticals.get(i).getTitle().trim())
                                        && (textDate.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim()))) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e.getMessage());
                }
                if (position < 0) {
                    return;
                }

                lastselecteditem = position;
                Intent mIntent = new Intent(context, ListDetail.class);
                mIntent.putExtra("position", position);
                // The title is passed with underscores turned into spaces and upper-cased, e.g.
                // "job_alert" becomes "JOB ALERT".
                mIntent.putExtra("title", mTitle.replaceAll("_", " ").toUpperCase());
                startActivity(mIntent);
            }
        });
        // The listener gets copies of the static flags; changes it makes stay in its own fields.
        mListView.setOnScrollListener(new InnerEndlessScrollListener(getActivity(), isLoadingMore,
                firstLoad));

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isResumed() is checked because the list views exist only after onCreateView; before
        // that, onCreateView itself calls loadData.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    /**
     * Shows cached rows only while a connection exists; offline, only a toast appears.
     */
    private void loadData() {
        if (CommonUtils.checkConnection(context)) {
            long time = CommonUtils.getLongPref(context, mTitle);
            long currentTime = System.currentTimeMillis();
            // The cache lives for one hour (3,600,000 ms) after the last successful fetch; once
            // older, the rows, the offset and the "NoMore" marker are removed and the list is
            // fetched again from offset 0.
            if (currentTime - time > (1000 * 60 * 60)) {
                is_Completed = false;
                ListDBHandler.deleteRows(context, mTitle);
                // Keys come from the title with spaces turned into underscores and lower-cased,
                // e.g. "Latest News" gives "latest_news_count", the same as getCount and setCount
                // use.
                CommonUtils.getInstance().cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_count");
                CommonUtils.getInstance().cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_str");
                if (CommonUtils.checkConnection(context)) {
                    serverTask(baseUrl, "first_load");
                }
            } else {
                listFromDb.clear();
                listFromDb = ListDBHandler.getAllData(context, mTitle);
                if (listFromDb.size() > 0) {
                    totalItems_db = ListDBHandler.getTotalListItems(context, "numFound", mTitle);
                    // When every item the server reported (numFound) is cached, no more pages are
                    // requested through the footer text.
                    if (totalItems_db == listFromDb.size()) {
                        is_Completed = true;
                    }
                    mlistItems = setListAdapter(listFromDb);
                    // Without an ad manager and with a configured ad id, no new adapter is made
                    // and the current mAdapter is set again.
                    if (mNativeAdsManager != null || adfpId.equals("N/A"))
                        mAdapter = new SSCListAdapter(context, mlistItems, mNativeAdsManager);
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
            MyToast.getToast(context, getResources().getString(R.string.noInternet));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Ads are requested again on every resume, with this fragment as the listener.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }
    }

    /**
     * The single-ad callbacks do nothing; the ad picked in onAdsLoaded reports to them.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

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

    /**
     * Asks for the next page when the end of the list comes into view; `loading` stops repeated
     * requests while a page is awaited.
     */
    public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {

        public int currentFirstVisibleItem;
        public int currentVisibleItemCount;
        public int currentTotalItemCount;
        public int currentScrollState;
        public boolean isLoadingMore;
        public boolean firstLoad;
        /**
         * With a threshold of 0, a request fires only when the last row (the footer) is visible;
         * e.g. with 21 items and 8 visible, once firstVisibleItem reaches 13.
         */
        private int visibleThreshold = 0;
        /**
         * Counts how often the item count grew; it is only read through getCurrentPage.
         */
        private int currentPage = 0;
        private int previousTotal = 0;

        /**
         * Starts true so that the first onScroll only records the initial item count in
         * previousTotal.
         */
        private boolean loading = true;
        Context context;

        public InnerEndlessScrollListener(Context context, boolean isLoadingMore,
                                          boolean firstLoad) {
            this.context = context;
            this.isLoadingMore = isLoadingMore;
            this.firstLoad = firstLoad;
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // After a trigger, loading stays true until the item count grows past previousTotal,
            // or a new scroll starts once the request is over.
            // The footer counts as an item, so totalItemCount is at least 1 even for an empty
            // list.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                try {
                    isLoadingMore = true;
                    firstLoad = false;
                    if (CommonUtils.checkConnection(context)) {
                        CommonUtils.getInstance().setLoading(true);
                        // A "NoMore" marker stored for the title stops further requests; until one
                        // is stored, getNo_More returns "stillleft".
                        if (!getNo_More(mTitle).equalsIgnoreCase("NoMore")) {
                            serverTask(baseUrl, "load_more");
                        }
                    } else {
                        txtvw.setText(getResources().getString(
                                R.string.noInternet));
                        pBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d("LoadmoreException-->", e.getMessage());
                }
                // If no rows come (offline, a failure or "NoMore"), the count does not grow and
                // only a new scroll triggers again (onScrollStateChanged).
                loading = true;
            }

        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {

            this.currentScrollState = scrollState;
            // Once a count has been recorded and no request is running, a new scroll gesture
            // allows another trigger, so a failed page can be retried.
            if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED)) {
                loading = false;
            }
            this.isScrollCompleted();
        }

        private void isScrollCompleted() {

            if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount
                    && this.currentVisibleItemCount > 0
                    && this.currentScrollState == SCROLL_STATE_IDLE) {
            }
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
    /**
     * The flag marks that the ad request has finished; one ad is taken from the manager only to
     * attach this fragment as its listener, while the adapter receives the manager itself.
     */
    @Override
    public void onAdsLoaded() {

        isAdsLoaded = true;


        NativeAd ad = mNativeAdsManager.nextNativeAd();
        ad.setAdListener(NotificationResult.this);
    }

    @Override
    public void onAdError(AdError adError) {

        // An error also sets the flag, so it means "ad request finished" and not "ads available".
        isAdsLoaded = true;

    }
    /**
     * Builds the page URL from the stored offset, e.g. offset 20 gives "&start=20&rows=10", runs
     * it with GetTask, and passes the response to ListParser, whose rows go into the list.
     */
    public void serverTask(String url, final String load_type) {
        if (getCount(mTitle) < 0) {
            listFromDb.clear();
        }
        String str_url = url + "&start=" + getCount(mTitle) + "&rows=10";
        Log.d("url", str_url);
        pBar.setVisibility(View.VISIBLE);
        // isShow is passed to GetTask, and the inline progress bar is hidden when fewer rows than
        // CommonUtils' getRows() are cached.
        scrollTO = ListDBHandler.getAllData(context, mTitle).size();
        boolean isShow = false;
        if (scrollTO < CommonUtils.getInstance().getRows()) {
            isShow = true;
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
        }

        mGetTask = new GetTask(context, isShow, str_url, "GET", null,
                new URLResponse() {

                    public void onReceived(String result) {

                        // "Fail" is the response text on a failed request; with nothing cached the
                        // activity is closed, otherwise a slow-network toast is shown.
                        if (result.equals("Fail")) {
                            if (scrollTO == 0)
                                getActivity().finish();
                            pBar.setVisibility(View.GONE);
                            isResume = true;
                            CommonUtils.getInstance().setLoading(false);
                            MyToast.getToast(context, getResources().getString(R.string.shlowNetwork));
                        } else {
                            ListParser.Parser(context, mTitle, result,
                                    new URLResponse() {

                                        @Override
                                        public void onReceived(String result2) {
                                            // "NoMore" is saved for the title, so both the scroll
                                            // listener and later loads stop asking for pages.
                                            if (result2.equals("NoMore")) {
                                                is_Completed = true;
                                                setNo_More(mTitle, result2);
                                                txtvw.setText(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.nomoreItem));
                                                pBar.setVisibility(View.GONE);

                                            } else {
                                                if (!is_Completed && !result2.equals("Fail")) {
                                                    // After a parsed page the offset advances by the page
                                                    // size of 10: 0, 10, 20, and so on.
                                                    count = getCount(mTitle) + 10;
                                                    setCount(mTitle, count);
                                                    listFromDb = new ArrayList<ListItems>();
                                                    listFromDb = CommonUtils.getInstance().getListItemsAfterParse();
                                                    // "first_load" replaces the adapter; fewer than 10
                                                    // parsed rows means this was the last page, so the
                                                    // footer says no more.
                                                    if (load_type.equals("first_load"))
                                                    {
                                                        mlistItems = setListAdapter(listFromDb);

                                                        if (mNativeAdsManager != null || adfpId.equals("N/A"))
                                                            mAdapter = new SSCListAdapter(context, mlistItems, mNativeAdsManager);
                                                        mListView
                                                                .setAdapter(mAdapter);
                                                        if (listFromDb.size() < 10)
                                                            txtvw.setText(context.getResources().getString(R.string.nomoreItem));
                                                    } else if (load_type.equals("load_more"))
                                                    {
                                                        // "load_more" appends; mlistItems is not empty by
                                                        // then, so setListAdapter adds no second-row ad
                                                        // placeholder.
                                                        mlistItems.addAll(setListAdapter(listFromDb));
                                                        mAdapter.notifyDataSetChanged();
                                                    }
                                                } else if (is_Completed) {
                                                    pBar.setVisibility(View.GONE);
                                                    txtvw.setText(context
                                                            .getResources()
                                                            .getString(
                                                                    R.string.nomoreItem));
                                                }
                                                pBar.setVisibility(View.GONE);
                                                isResume = true;
                                                CommonUtils.getInstance().setLoading(false);
                                                if(result2.equals("Fail"))
                                                {
                                                    MyToast.getToast(NotificationResult.this.context, getResources().getString(R.string.shlowNetwork));
                                                }
                                                else
                                                {
                                                    // The fetch time is saved only on success, starting
                                                    // the one-hour cache window that loadData checks.
                                                    CommonUtils.setLongPref(NotificationResult.this.context, mTitle, System.currentTimeMillis());
                                                    if (scrollTO == 0 && scrollTO == ListDBHandler.getAllData(context, mTitle).size()) {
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

    // Inserts ad placeholder items into the list
    private ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {
        // Changes and returns the given list; size() is read again on every pass, so inserted
        // items move the rest. Tracing 20 rows with mlistItems empty: inserts at 1 ("2nd"), then
        // "5th" at 5, 10, 15 and 20, and the loop ends at size 25.
        for (int i = 1; i < lList.size(); i++) {
                if (i == 1 && mlistItems.size() == 0) {
                ListItems mItems = new ListItems();
                mItems.setShowAd("2nd");
                lList.add(i, mItems);
                }

                if (i > 2) {
                 if (i % 5 == 0) {
                ListItems mItems = new ListItems();
                mItems.setShowAd("5th");
                lList.add(i, mItems);
            }
        }
    }
        return lList;
    }

    public String convertDateFormat(String dateText) {
        // Both formats use the default locale; text that does not parse leaves date null, which
        // format then rejects with an exception, caught in onItemClick.
        SimpleDateFormat sdfInput = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdfOutPut = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = sdfInput.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdfOutPut.format(date);
    }

    /**
     * Stores the server page count for the title in preferences
     */
    public void setCount(String strtitle, int count) {
        // The stored value is the next start offset, which grows by 10 per page, not a page
        // number.
        String title = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setPref(context, title + "_count", count);
    }

    /**
     * Reads the server page count for the title from preferences
     */
    public int getCount(String title) {
        title = title.replaceAll(" ", "_").toLowerCase();
        // Defaults to 0, so a cleared or new title starts at the first page.
        return CommonUtils.getInstance().getPref(context, title + "_count",
                0);
    }

    /**
     * Stores the server "no more items" state for the title in preferences
     */
    public void setNo_More(String strtitle, String str) {
        String title = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setStringPref(context, title + "_str", str);
    }

    /**
     * Reads the server "no more items" state for the title from preferences
     */
    public String getNo_More(String title) {
        title = title.replaceAll(" ", "_").toLowerCase();
        return CommonUtils.getInstance().getStringPref(context,
                title + "_str", "stillleft");
    }

    @Override
    public void onDestroy() {

        // A running request is cancelled, since its callbacks update the views and may call
        // getActivity().finish().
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

}
