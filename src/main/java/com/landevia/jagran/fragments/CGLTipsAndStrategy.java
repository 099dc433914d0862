/*
 * Shows a paged list of articles for one title, keeping fetched rows in ListDBHandler and fetching
 * from the server again when the last fetch is more than an hour old. loadData chooses between
 * stored rows and serverTask. serverTask requests the page at the offset saved in preferences,
 * reads the parsed page from the CommonUtils singleton and passes it through setListAdapter, which
 * adds ad placeholder rows before the adapter shows them. InnerEndlessScrollListener calls
 * serverTask with "load_more" at the end of the list until the title's "_str" preference holds
 * "NoMore". A tapped row is matched back to a stored row by title and date and opened in
 * ListDetail.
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

public class CGLTipsAndStrategy extends Fragment implements NativeAdsManager.Listener {

    /**
     * Count of stored rows when the latest request started; 0 marks a first page, and a failed
     * first page closes the activity.
     */
    int scrollTO = 0;
    private String baseUrl = "", mTitle;
    private ListView mListView;
    /**
     * Static, so one value is shared by every instance; it is only copied into the scroll listener
     * when that is created.
     */
    private static boolean isLoadingMore = false;
    private boolean isResume = false;
    private Activity context;
    private int currentVisibleItemCount, currentScrollState, currentFirstVisibleItem;
    private int count = 0;
    /**
     * Becomes true when the stored rows reach the server's numFound or the parser reports
     * "NoMore"; after that, parsed pages are no longer added.
     */
    private boolean is_Completed = false;
    private Calendar c = Calendar.getInstance();
    private ArrayList<ListItems> listFromDb = null;
    /**
     * Rows the adapter shows, ad placeholders included; load_more appends to this same list so
     * notifyDataSetChanged picks the new rows up.
     */
    private ArrayList<ListItems> mlistItems;
    View footer;
    TextView txtvw;
    private ArrayList<ListItems> mArticals;
    private GetTask mGetTask;
    int totalItems_db = 0;
    private ProgressBar pBar;
    private int mLastFirstVisibleItem;
    ListItems listItems ;
    public static boolean firstLoad = false;
    private  NativeAdsManager mNativeAdsManager;
    private int adCount;
    /**
     * Database index of the row opened last; -1 until a row is opened.
     */
    private  int lastselecteditem = -1;
    SSCListAdapter mAdapter;
    /**
     * Native ad placement id; "N/A" from the downloaded ad codes means no manager is created.
     */
    private  String adfpId="";
    /**
     * Public no-argument constructor that the system uses when it recreates the fragment;
     * arguments come only through newInstance.
     */
    public  CGLTipsAndStrategy(){

    }
    /**
     * URL and title go into the arguments, so each instance, also one the system recreates, keeps
     * its own; the activity is the one the fragment is attached to.
     */
    public static CGLTipsAndStrategy newInstance(Activity mContext, String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        CGLTipsAndStrategy fragment = new CGLTipsAndStrategy();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Without arguments, baseUrl stays empty and mTitle stays null.
        if (getArguments() != null) {
            baseUrl = getArguments().getString("url");
            mTitle = getArguments().getString("title");
        }
    }

    /**
     * Set by both onAdsLoaded and onAdError, so it marks that the ad request ended, not that it
     * succeeded.
     */
    boolean isAdsLoaded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.layout_list, container, false);

        mListView = (ListView) mView.findViewById(R.id.sscList);
        footer = inflater.inflate(R.layout.drawer_list_footer, null);
        txtvw = (TextView) footer.findViewById(R.id.txtvw);
        // The footer is added before any adapter is set, which older ListView versions require; it
        // shows "Loading" and later the no-more text.
        mListView.addFooterView(footer);
        mArticals = new ArrayList<>();
        listFromDb = new ArrayList<>();
        mlistItems = new ArrayList<>();
        adCount = 0;

        adfpId =  AdCodeDBHelper.getAdCode_Value(context,AdCodeDBHelper.getAdCode_Column(context,getString(R.string.lbl_SSC_ROS_FB_Native_Top)));
        // With downloaded ad codes the stored value is used and "N/A" disables ads; otherwise the
        // built-in resource id is used. Each manager asks for 10 ads.
        if (CommonUtils.getBoolPref(context,"ad_codes_json_status",false)) {
            if (!adfpId.equals("N/A")) {
                mNativeAdsManager = new NativeAdsManager(context, adfpId, 10);
                mNativeAdsManager.loadAds();
                mNativeAdsManager.setListener(this);
            }
        }else {
            adfpId = getResources().getString(R.string.SSC_ROS_Native_Top);
            mNativeAdsManager = new NativeAdsManager(context, adfpId, 10);
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }

        txtvw.setText("Loading");
        pBar = (ProgressBar) mView.findViewById(R.id.pBar);

        // In a ViewPager, hidden pages are created ahead of time, so loading waits for visibility;
        // setUserVisibleHint covers pages that become visible later.
        if (getUserVisibleHint()) {
            loadData();
        }


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The shared list is replaced with every stored row for this title, and the
                // matched index sent to ListDetail counts into that same ordering.
                CommonUtils.getInstance().setListItems(new ArrayList<ListItems>());
                CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(context, mTitle));
                // Reset to -1 so ad rows, the footer and rows that match nothing return without
                // opening anything.
                position = -1;
                try {

                    TextView textView = (TextView) view.findViewById(R.id.detail_title);
                    TextView textViewDate = (TextView) view.findViewById(R.id.publishedDate);

                    // The adapter position also counts ad rows, so it is mapped to the database
                    // index by matching both title and date. The footer, ad rows and rows that
                    // match nothing open nothing.
                    if (textView != null) {

                         String text = textView.getText().toString().replace("'", " ").trim();
                         // Shown dates in "dd MMM yyyy" form become "yyyy-MM-dd" before comparing
                         // with stored publish dates; a date that cannot be parsed lands in the
                         // catch below.
                         String textDate = convertDateFormat(textViewDate.getText().toString().trim());
                        mArticals = ListDBHandler.getAllData(context, mTitle);

                        if (mArticals.size() > 0) {
                            int i = 0;
                            while (i < mArticals.size()) {
                                // The first stored row that matches wins, so two rows with the
                                // same title and date both open the earlier one.
                                if (text.equalsIgnoreCase(mArticals.get(i).getTitle().trim()) && textDate.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim())) {
                                    position = i;
                                    break;
                                }
                                i++;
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
                Intent intent = new Intent(context, ListDetail.class);
                intent.putExtra("position", position);
                // Underscores become spaces and the title is upper-cased for the detail screen.
                intent.putExtra("title", mTitle.replaceAll("_", " ").toUpperCase());
                startActivity(intent);

            }
        });

        // The static flags are copied now; later changes to them do not reach the listener.
        mListView.setOnScrollListener(new InnerEndlessScrollListener(CGLTipsAndStrategy.this.getActivity(), isLoadingMore, firstLoad));

        return mView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before resume the view may not exist yet; a page already visible at creation is loaded
        // from onCreateView instead.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    private void loadData() {
        if (CommonUtils.checkConnection(context)) {
            long time = CommonUtils.getLongPref(context, mTitle);
            long currentTime = System.currentTimeMillis();

            // Example: a fetch 70 minutes ago gives a difference above 3,600,000 ms, so stored
            // rows are dropped and refetched; after 30 minutes the stored rows are shown.
            if ((currentTime - time) > DateUtils.HOUR_IN_MILLIS) {
                is_Completed = false;

                // Rows, page offset and the NoMore flag are cleared together so paging starts over
                // for this title.
                ListDBHandler.deleteRows(context, mTitle);
                   CommonUtils.cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_count");
                   CommonUtils.cleanPref(context, mTitle.replaceAll(" ", "_").toLowerCase() + "_str");

                if (CommonUtils.checkConnection(context)) {
                    serverTask(baseUrl, "first_load");
                }

            } else {
                listFromDb.clear();
                listFromDb = ListDBHandler.getAllData(context, mTitle);
                if (listFromDb.size() > 0) {

                    totalItems_db = ListDBHandler.getTotalListItems(context, "numFound", mTitle);
                    // Equal counts mean every server result is already stored, so the footer shows
                    // the no-more text and no further pages are added.
                    if (totalItems_db == listFromDb.size()) {
                        is_Completed = true;
                    }
                    mlistItems = setListAdapter(listFromDb);
                    if ((mNativeAdsManager != null) || (adfpId.equals("N/A"))){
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
            // Offline, only a toast is shown and the list stays empty.
            MyToast.getToast(context, getResources().getString(R.string.noInternet));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Ads are requested again on every resume, not only on creation.
        if(mNativeAdsManager != null) {
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }
    }

    public void serverTask(String url, final String load_type) {
        if (getCount(mTitle) < 0) {
            listFromDb.clear();
        }

        // Example: with an offset of 20 the URL gains "&start=20&rows=10"; "&" is appended, so
        // baseUrl must already carry a query string.
        url = url + "&start=" + getCount(mTitle) + "&rows=" + 10;

        Log.d("url", url);
        pBar.setVisibility(View.VISIBLE);
        scrollTO = ListDBHandler.getAllData(context, mTitle).size();
        boolean isShow;

        // isShow goes to GetTask; while fewer rows are stored than CommonUtils.getRows(), the
        // inline progress bar is hidden.
        if (scrollTO < CommonUtils.getInstance().getRows()) {
            isShow = true;
            pBar.setVisibility(View.GONE);
        } else {
            isShow = false;
            pBar.setVisibility(View.VISIBLE);
        }

        mGetTask = new GetTask(context, isShow, url, "GET", null, new URLResponse() {

            @Override
            public void onReceived(String result) {

                // GetTask reports a failed request with the string "Fail"; with nothing stored yet
                // the hosting activity is closed.
                if (result.equals("Fail")) {

                    if (scrollTO == 0) {
                        getActivity().finish();
                    }
                    pBar.setVisibility(View.GONE);
                    isResume = true;
                    CommonUtils.getInstance().setLoading(false);
                    MyToast.getToast(context,getResources().getString(R.string.shlowNetwork));

                } else {

                    ListParser.Parser(context, mTitle, result, new URLResponse() {

                        @Override
                        public void onReceived(String result) {

                            // "NoMore" is saved in preferences so the scroll listener stops asking
                            // until loadData clears it on the next refresh.
                            if (result.equals("NoMore")) {
                                is_Completed = true;
                                setNo_More(mTitle, result);
                                txtvw.setText(context.getResources().getString(R.string.nomoreItem));
                                pBar.setVisibility(View.GONE);
                            } else {

                                if (!is_Completed && !result.equals("Fail")) {
                                    // Example: offset 10 becomes 20, so the next page requests
                                    // start=20.
                                    count = getCount(mTitle) + 10;
                                    setCount(mTitle, count);
                                    listFromDb = new ArrayList<>();
                                    // The page is read from the CommonUtils singleton, not from
                                    // the result string.
                                    listFromDb = CommonUtils.getInstance().getListItemsAfterParse();


                                    // first_load replaces the adapter; load_more appends, so the
                                    // current scroll position is kept.
                                    if (load_type.equals("first_load")) {
                                        mlistItems = setListAdapter(listFromDb);
                                        if ((mNativeAdsManager != null) || (adfpId.equals("N/A"))){
                                        mAdapter = new SSCListAdapter(context, mlistItems,mNativeAdsManager);
                                        }
                                        mListView.setAdapter(mAdapter  );
                                        // The size is read after setListAdapter has inserted ad
                                        // rows into this same list, so 9 articles give 11 rows and
                                        // do not show the no-more text.
                                        if (listFromDb.size() < 10) {
                                            txtvw.setText(context.getResources().getString(R.string.nomoreItem));
                                        }
                                    } else if (load_type.equals("load_more")) {
                                        mlistItems.addAll(setListAdapter(listFromDb));
                                        // Needs the adapter set by an earlier first load.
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
                                    MyToast.getToast(context,getResources().getString(R.string.shlowNetwork));

                                } else {
                                    // Saved after every successful page, so the one-hour window in
                                    // loadData counts from the latest page.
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


    // Inserts ad placeholder rows into the list (2nd position on first load, then every 5th)
    private ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {
        for (int i = 1; i < lList.size();i++) {
            if (i == 1) {
                if (mlistItems.size() == 0) {
                    ListItems listItems = new ListItems();
                    listItems.setShowAd("2nd");
                    lList.add(i, listItems);

                }
            }

            if (i > 2 && i % 5 == 0){
                ListItems listItems = new ListItems();
                listItems.setShowAd("5th");
                lList.add(i, listItems);
            }

        }

        return lList;
    }

    /**
     * Month names are parsed with the default locale; a date that fails to parse is only logged
     * here, and formatting the null that results throws, which the click handler catches.
     */
    public String convertDateFormat(String date) {

        SimpleDateFormat parseFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date convertDate = null;
        try {
            convertDate = parseFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(convertDate);
    }

    /**
     * Requests one more page each time the list is scrolled to its end. loading is cleared only
     * after totalItemCount grows, or by a new scroll once the last request is over, so a new
     * request waits for the previous page to arrive.
     */
    public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {

        public int currentFirstVisibleItem;
        public int currentVisibleItemCount;
        public int currentTotalItemCount;
        public int currentScrollState;
        /**
         * 0 means a request fires only once the last row, the footer included, is visible.
         */
        private int visibleThreshold = 0;
        private int currentPage = 0;
        Context context;
        private int previousTotal = 0;
        /**
         * Starts true so the first onScroll only records the initial total instead of requesting.
         */
        private boolean loading = true;
        public boolean isLoadingMore;
        public boolean firstLoad;

        public InnerEndlessScrollListener(Context context, boolean isLoadingMore, boolean firstLoad) {
            this.context = context;
            this.isLoadingMore = isLoadingMore;
            this.firstLoad = firstLoad;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (loading) {
                // Example: 10 articles, 3 ads and the footer give 14; previousTotal goes from 0 to
                // 14 and requests are allowed again.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }

            // Example: total 14, visible 8, first visible 6 gives 6 <= 6, so a page is requested.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {


                try {

                    isLoadingMore = true;
                    firstLoad = false;

                    if (CommonUtils.checkConnection(context)) {
                        CommonUtils.getInstance().setLoading(true);

                        // Any stored value other than "NoMore", the default included, lets
                        // requests continue.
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

                // If no new rows arrive, for example after "NoMore", offline or on a failure, the
                // total does not grow and only a new scroll asks again.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            currentScrollState = scrollState;
            // Once a previous page exists and no request is pending, a new scroll gesture allows
            // another try even if the total did not grow.
            if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED)) {
                loading = false;
            }
            this.isScrollCompleted();


        }

        private void isScrollCompleted() {

            if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {

            }
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }


    public void setCount(String strtitle, int value) {
        // Keys are the title with spaces turned into underscores and lower-cased, for example
        // "Tips And Strategy" becomes "tips_and_strategy_count".
        final String title = strtitle.replaceAll(" ", "_").toLowerCase();
           CommonUtils.setPref(context, title + "_count", value);
    }

    public int getCount(String strTitle) {
        String title = strTitle.replaceAll(" ", "_").toLowerCase();
        return CommonUtils.getPref(context, title + "_count", 0);
    }

    public void setNo_More(String strtitle, String str) {
        final String title = strtitle.replaceAll(" ", "_").toLowerCase();
           CommonUtils.setStringPref(context, title + "_str", str);
    }

    public String getNo_More(String strtitle) {
        final String title = strtitle.replaceAll(" ", "_").toLowerCase();
        return CommonUtils.getStringPref(context, title + "_str", "stillleft");
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled; a pending or finished one is left as it is.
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
    public void onAdsLoaded() {
        isAdsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        // Treated like a successful load, so the flag only marks that the ad request ended.
        isAdsLoaded = true;
    }

}
