/*
 * Shows a paged list of articles for one section, keyed by the title given to newInstance, with
 * native ad rows mixed in. loadData either shows the rows cached through ListDBHandler, when the
 * time stored under the title is under an hour old, or clears that cache and the page offset and
 * calls serverTask for the first page. serverTask fetches ten rows at the stored offset through
 * GetTask and hands the reply to ListParser. It then reads the parsed rows from CommonUtils, adds
 * ad rows with setListAdapter, and either sets a new adapter or appends to the current one.
 * InnerEndlessScrollListener asks for the next page at the end of the list, and a click finds the
 * article again in the stored list to open ListDetail.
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

/**
 * A fragment representing a list of Items.
 */
public class CHSLTipsAndStrategy extends Fragment implements NativeAdsManager.Listener {
    /**
     * Each instance keeps its own activity, URL and title, read back from its arguments.
     */
    private Activity context;
    /**
     * serverTask appends "&start=<offset>&rows=10" to baseUrl, so an offset of 20 asks for the
     * rows after the first twenty.
     */
    private String baseUrl = "", mTitle;
    /**
     * Static, so every instance shares it; its value is copied into InnerEndlessScrollListener
     * when the view is created.
     */
    private static boolean isLoadingMore = false;
    private ProgressBar pBar;
    public static boolean firstLoad;
    /**
     * Number of rows stored for this title when a request starts; a failed request with 0 here
     * closes the hosting activity.
     */
    int scrollTO = 0;
    private boolean isResume = false;
    private int count = 0;
    /**
     * Set when the stored rows reach the numFound total or the parser reports "NoMore"; while it
     * is true, parsed pages are not added to the list.
     */
    private boolean is_Completed = false;
    private int mLastFirstVisibleItem;
    private ListView mListView;
    View footer;
    TextView txtvw;
    /**
     * Rows read back from the database on each click, used only to find the clicked article's
     * index.
     */
    private ArrayList<ListItems> mArticals;
    /**
     * Rows the adapter shows, ad placeholders included; load_more pages are appended to this same
     * list.
     */
    private ArrayList<ListItems> mlistItems;
    SSCListAdapter mAdapter;
    private GetTask mGetTask;
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int currentScrollState;
    ListItems listItems;
    private Calendar c = Calendar.getInstance();
    /**
     * Holds either the full cached list or the latest parsed page, depending on which path filled
     * it last.
     */
    private ArrayList<ListItems> listFromDb = null;
    int totalItems_db = 0;
    private int lastselecteditem = -1;


    /**
     * Set by both the success and the error ad callback, so it only means the ad request has
     * ended.
     */
    boolean isAdsLoaded = false;


    //    Facebook Ads
    private NativeAdsManager mNativeAdsManager;
    /**
     * Ad placement id; the value "N/A" from the ad-code table means no NativeAdsManager is
     * created.
     */
    private String adfpId = "";
    private int adCount;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CHSLTipsAndStrategy() {
    }

    /**
     * The URL and title are stored in the arguments Bundle, so a fragment the system recreates on
     * its own still has them.
     */
    public static CHSLTipsAndStrategy newInstance(Activity mContext, String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        CHSLTipsAndStrategy fragment = new CHSLTipsAndStrategy();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Without arguments mTitle stays null, and every preference key is built by calling
        // replaceAll on it, so the fragment has to be created through newInstance.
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


        // The footer's text view shows "Loading", the no-more text or the no-internet text,
        // depending on the paging state.
        footer = inflater.inflate(R.layout.drawer_list_footer, null);
        txtvw = (TextView) footer.findViewById(R.id.txtvw);
        // Added before any setAdapter call, which older ListView versions require for footer
        // views.
        mListView.addFooterView(footer);
        mArticals = new ArrayList<ListItems>();
        listFromDb = new ArrayList<ListItems>();
        mlistItems = new ArrayList<ListItems>();

        //--Facebook Native Ad Code--
        adCount = 0;
        // The placement id is read from the ad-code table, in the column found for the label
        // string.
        adfpId = AdCodeDBHelper.getAdCode_Value(context, AdCodeDBHelper.getAdCode_Column(context, getString(R.string.lbl_SSC_ROS_FB_Native_Top)));
        // With downloaded ad codes the table value is used and "N/A" turns ads off; otherwise the
        // built-in resource id is always used.
        if (CommonUtils.getBoolPref(context, "ad_codes_json_status", false)) {
            if (!adfpId.equals("N/A")) {
                // Asks for up to 10 native ads for this placement.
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


        txtvw.setText("Loading");
        pBar = (ProgressBar) mView.findViewById(R.id.pBar);
        // A fragment in a pager can be created while off screen; setUserVisibleHint then loads
        // once it becomes visible while resumed.
        if (getUserVisibleHint()) {

            loadData();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full stored list for this title goes into CommonUtils before ListDetail
                // starts, together with the index found below.
                CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
                CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(context, mTitle));
                // The adapter position is discarded; -1 means no matching article has been found
                // yet.
                position = -1;
                try {

                    TextView textView = (TextView) view.findViewById(R.id.detail_title);
                    TextView textViewDate = (TextView) view.findViewById(R.id.publishedDate);


                    if (textView != null) {

                        // Apostrophes become spaces before comparing, so a stored title matches
                        // only if it uses the same replacement.
                        String text = textView.getText().toString().replace("'", " ").trim();
                        // The shown date, in day, short month and year form, is turned into
                        // year-month-day form to compare with the stored publish date.
                        String textDate = convertDateFormat(textViewDate.getText().toString().trim());
                        mArticals = ListDBHandler.getAllData(context, mTitle);


                        // Map the clicked row to its index in the stored list (ad rows shift positions)
                        if (mArticals.size() > 0) {

                            for (int i = 0; i < mArticals.size(); i++) {

                                if (text.equalsIgnoreCase(mArticals.get(i).getTitle().trim()) && textDate.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim())) {
                                    // Title and date together identify the article. If nothing
                                    // matches, or an exception is logged, nothing is opened.
                                    position = i;
                                    break;
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    // A failure here is only logged, and position keeps whatever the loop had
                    // already found.
                    Log.d("Exception", "" + e.getMessage());
                }
                if (position < 0) {
                    return;
                }


                lastselecteditem = position;


                Intent intent = new Intent(context, ListDetail.class);
                intent.putExtra("position", position);
                // Underscores become spaces and the text is upper-cased, so "tips_and_strategy" is
                // passed as "TIPS AND STRATEGY".
                intent.putExtra("title", mTitle.replaceAll("_", " ").toUpperCase());

                startActivity(intent);

            }


        });
        mListView.setOnScrollListener(new InnerEndlessScrollListener(getActivity(), isLoadingMore, firstLoad));

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check keeps this path away from a view that does not exist yet;
        // onCreateView covers the first visible load.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }


    private void loadData() {
        // When offline, only a toast is shown, and cached rows are not loaded even if they exist.
        if (CommonUtils.checkConnection(context)) {
            long time = CommonUtils.getLongPref(context, mTitle);
            long currentTime = System.currentTimeMillis();
            // Cached list is refreshed from the server once it is older than an hour
            if (currentTime - time > DateUtils.HOUR_IN_MILLIS) {
                is_Completed = false;
                // A stale cache loses its rows, its page offset and its end marker, so paging
                // starts again from offset 0.
                ListDBHandler.deleteRows(context, mTitle);
                CommonUtils.getInstance().cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_" + "count");
                CommonUtils.getInstance().cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_" + "str");
                if (CommonUtils.checkConnection(context)) {
                    serverTask(baseUrl, "first_load");
                }

            } else {
                listFromDb.clear();
                listFromDb = ListDBHandler.getAllData(context, mTitle);
                if (listFromDb.size() > 0) {
                    // numFound is the server's total for this title; when the cache already holds
                    // that many rows, all pages are cached.
                    totalItems_db = ListDBHandler.getTotalListItems(context, "numFound", mTitle);
                    if (totalItems_db == listFromDb.size()) {
                        is_Completed = true;
                    }

                    // The "2nd" ad row is inserted only if mlistItems is still empty at this
                    // point.
                    mlistItems = setListAdapter(listFromDb);

                    // The adapter is rebuilt only when an ad manager exists or the ad id is "N/A";
                    // the setAdapter call below is outside this if and always runs.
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
        // Ads are requested again and the listener is set again on every resume.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }
    }

    public void serverTask(String url, String load_type) {
        if (getCount(mTitle) < 0) {
            listFromDb.clear();
        }
        // With a stored count of 20 the request ends in "&start=20&rows=10".
        String pageUrl = url + "&start=" + getCount(mTitle) + "&rows=10";
        Log.d("url", pageUrl);
        pBar.setVisibility(View.VISIBLE);
        scrollTO = ListDBHandler.getAllData(context, mTitle).size();
        boolean isShow = false;
        // When fewer rows are stored than CommonUtils.getRows(), isShow is passed to GetTask as
        // true and the inline bar is hidden.
        if (scrollTO < CommonUtils.getInstance().getRows()) {
            isShow = true;
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
        }
        mGetTask = new GetTask(context, isShow, pageUrl, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String result) {
                // "Fail" is the failure reply; if nothing was stored yet, the hosting activity is
                // finished instead of showing an empty list.
                if (result.equals("Fail")) {
                    if (scrollTO == 0) {
                        getActivity().finish();
                    }
                    pBar.setVisibility(View.GONE);
                    isResume = true;
                    // Clears the loading flag that the scroll listener set before requesting.
                    CommonUtils.getInstance().setLoading(false);
                    MyToast.getToast(context, getResources().getString(R.string.shlowNetwork));
                } else {
                    // The parser replies with "NoMore", "Fail" or another value; only the last
                    // case reads the parsed rows from getListItemsAfterParse.
                    ListParser.Parser(context, mTitle, result, new URLResponse() {
                        @Override
                        public void onReceived(String result) {
                            if (result.equals("NoMore")) {
                                is_Completed = true;
                                // The end marker is stored in preferences, so the scroll listener
                                // stops asking until a stale refresh clears it.
                                setNo_More(mTitle, result);
                                txtvw.setText(context.getResources().getString(R.string.nomoreItem));

                                pBar.setVisibility(View.GONE);

                            } else {
                                if (!is_Completed && !result.equals("Fail")) {
                                    // The offset grows by 10 for each parsed page (0, 10, 20),
                                    // matching rows=10 in the request.
                                    count = getCount(mTitle) + 10;
                                    setCount(mTitle, count);
                                    listFromDb = new ArrayList<ListItems>();
                                    listFromDb = CommonUtils.getInstance().getListItemsAfterParse();

                                    // first_load replaces the adapter; load_more appends to
                                    // mlistItems, which the current adapter already holds, and
                                    // then notifies it.
                                    if (load_type.equals("first_load")) {
                                        mlistItems = setListAdapter(listFromDb);

                                        if (mNativeAdsManager != null || adfpId.equals("N/A"))
                                            mAdapter = new SSCListAdapter(context, mlistItems, mNativeAdsManager);
                                        mListView.setAdapter(mAdapter);
                                        // The size includes the ad rows just inserted: 8 articles
                                        // become 10 rows, so the no-more text shows only when
                                        // articles plus ads stay under 10.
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
                                pBar.setVisibility(View.GONE);

                                isResume = true;
                                CommonUtils.getInstance().setLoading(false);
                                if (result.equals("Fail")) {
                                    MyToast.getToast(context, getResources().getString(R.string.shlowNetwork));
                                } else {
                                    // The timestamp is written only after a page parses without
                                    // "Fail"; loadData compares it against the one-hour window.
                                    CommonUtils.setLongPref(context, mTitle, System.currentTimeMillis());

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

    // Inserts ad placeholder rows: one after the first item of the initial list, and one at every fifth position
    private ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {

        // The loop edits lList in place and reads its growing size each pass; 10 articles on an
        // empty list get "2nd" at 1 and "5th" at 5 and 10, giving 13 rows.
        for (int i = 1; i < lList.size(); i++) {
            if (i == 1 && mlistItems.size() == 0) {
                ListItems item = new ListItems();
                item.setShowAd("2nd");
                lList.add(i, item);
            }
            // Each inserted ad takes index i and pushes the article there one place down; pages
            // appended later get only these every-fifth rows.
            if (i > 2 && i % 5 == 0) {
                ListItems item = new ListItems();
                item.setShowAd("5th");
                lList.add(i, item);
            }
        }

        return lList;
    }

    public String convertDateFormat(String dateText) {
        // Parsing uses the default locale; on a ParseException date stays null and format throws,
        // which the click handler catches and logs.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {

            date = sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdfInput.format(date);
    }


    public void setCount(String strtitle, int count) {
        // Keys are the lower-cased title with underscores, e.g. "Tips And Strategy" gives
        // "tips_and_strategy_count".
        String prefix = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setPref(context, prefix + "_" + "count", count);
    }

    public int getCount(String title) {
        String prefix = title.replaceAll(" ", "_").toLowerCase();
        return CommonUtils.getInstance().getPref(context, prefix + "_" + "count", 0);
    }

    public void setNo_More(String strtitle, String str) {
        String prefix = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setStringPref(context, prefix + "_" + "str", str);
    }

    public String getNo_More(String title) {
        String prefix = title.replaceAll(" ", "_").toLowerCase();
        // Returns "stillleft" when nothing is stored; the scroll listener only checks for
        // "NoMore", ignoring case.
        return CommonUtils.getInstance().getStringPref(context, prefix + "_" + "str", "stillleft");
    }

    @Override
    public void onDestroy() {
        // A running fetch is cancelled with interruption when the fragment is destroyed.
        if (mGetTask != null && mGetTask.getStatus() == AsyncTask.Status.RUNNING)
            mGetTask.cancel(true);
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

    //Facebook Ads
    @Override
    public void onAdsLoaded() {
        isAdsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        isAdsLoaded = true;

    }

    /**
     * Requests the next page when the last row comes into view, using loading and previousTotal as
     * a gate so one item count triggers at most one request.
     */
    public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {

        public int currentFirstVisibleItem;
        public int currentScrollState;
        public int currentTotalItemCount;
        public int currentVisibleItemCount;
        /**
         * With a threshold of 0 a request fires only when the last row is visible: with 23 rows
         * and 8 visible, once the first visible index reaches 15.
         */
        private int visibleThreshold = 0;
        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;
        Context context;
        public boolean isLoadingMore;
        public boolean firstLoad;

        public InnerEndlessScrollListener(Context context, boolean isLoadingMore, boolean firstLoad) {
            this.context = context;
            this.isLoadingMore = isLoadingMore;
            this.firstLoad = firstLoad;
        }

        @Override
        public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loading) {
                // A request is blocked until the item count grows past the count seen before it.
                // If a page adds nothing, only a new scroll asks again (onScrollStateChanged).
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // Reached the end of the list: request the next page
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                try {


                    isLoadingMore = true;
                    firstLoad = false;

                    // When offline the footer shows the no-internet text instead of a request
                    // being sent.
                    if (CommonUtils.checkConnection(context)) {
                        CommonUtils.getInstance().setLoading(true);
                        // No request is sent once "NoMore" has been stored for this title.
                        if (!getNo_More(mTitle).equalsIgnoreCase("NoMore")) {
                            serverTask(baseUrl, "load_more");
                        }
                    } else {

                        txtvw.setText(getResources()
                                .getString(R.string.noInternet));
                        pBar.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.d("LoadmoreException-->",
                            e.getMessage());
                }

                // Set whether or not a request went out, so the next attempt waits until the item
                // count grows or a new scroll starts once the request is over.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            currentScrollState = scrollState;
            // A null mGetTask covers the case where no page has been requested yet.
            if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED)) {
                loading = false;
            }
            isScrollCompleted();
        }


        private void isScrollCompleted() {
            if (((currentFirstVisibleItem + currentVisibleItemCount) >= currentTotalItemCount) && currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {

            }

        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
