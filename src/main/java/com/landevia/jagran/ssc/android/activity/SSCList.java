/*
 * Shows a paged list of articles for one section, taken from the "title" and "url" extras, with ad
 * placeholder rows mixed in. On create it shows rows stored by ListDBHandler if the section was
 * fetched within the last hour. Otherwise it clears that store and the paging prefs and fetches
 * the first page of 10 through GetTask. ListParser stores each page and hands it back through
 * CommonUtils. Reaching the list bottom makes InnerEndlessScrollListener call serverTask with
 * "load_more", using a per-title offset pref that grows by 10 per page until the parser reports
 * "NoMore". A tapped row is mapped back to its stored article index and opens ListDetail.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.SSCListAdapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.db.ListDBHandler;
import com.landevia.jagran.parser.ListParser;
import com.landevia.jagran.pojo.ListItems;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SSCList extends Activity implements View.OnClickListener, NativeAdsManager.Listener,AdListener {
    private ListView sscList;
    private SSCListAdapter mAdapter;
    private ArrayList<ListItems> mArticals;
    /**
     * mlistItems is the adapter's backing list; after a first load it is the same object that
     * setListAdapter returned, so rows appended to it show up once notifyDataSetChanged runs.
     */
    private ArrayList<ListItems> mlistItems, mlistToDetail;
    private ProgressBar pBar;
    private TextView tvTitle;
    String title = "";

    int scrollTO = 0;

    private GetTask mGetTask;
    private boolean isResume = false;
    private String baseUrl = "";
    private int currentScrollState;
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int count = 0;
    private boolean is_Completed=false;
    /**
     * Static, so the value is shared by every instance of this activity; the scroll listener gets
     * only a copy of it at construction.
     */
    private static boolean isLoadingMore = false;
    private int lastselecteditem=-1;
    ListItems listItems;
    private ArrayList<ListItems> listFromDb=null;
    /**
     * Total result count saved by the parser under "numFound"; when it equals the stored row
     * count, every page is already cached.
     */
    int totalItems_db = 0;

    View footer;
    TextView txtvw;
    public static boolean firstLoad;
    //FB APIs
    private NativeAdsManager mNativeAdsManager;
    boolean isAdsLoaded = false;
    private int mLastFirstVisibleItem;
    private int adCount ;
    private String adfpId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssclist);
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mArticals = new ArrayList<>();
        listFromDb = new ArrayList<>();
        mlistItems = new ArrayList<>();
        adCount = 0;
        // Retrieve native ads from the server.


        adfpId  = AdCodeDBHelper.getAdCode_Value(this, AdCodeDBHelper.getAdCode_Column(this,getString(R.string.lbl_SSC_ROS_FB_Native_Top)));

        // With the downloaded ad-code table enabled, an "N/A" code leaves mNativeAdsManager null
        // and no native ads are requested. Without the table, the code from string resources is
        // always used. Either manager asks for 10 ads.
        if (CommonUtils.getBoolPref(this, "ad_codes_json_status", false)) {
            if (!adfpId.equals("N/A")) {
                mNativeAdsManager = new NativeAdsManager(this, adfpId, 10);
                mNativeAdsManager.loadAds();
                mNativeAdsManager.setListener(this);
            }
        } else {
            adfpId = getResources().getString(R.string.SSC_ROS_Native_Top);
            mNativeAdsManager = new NativeAdsManager(this, adfpId, 10);
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }

        sscList = (ListView) findViewById(R.id.sscList);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        //Add Adapter footer
        footer = vi.inflate(R.layout.drawer_list_footer, null);
        txtvw = (TextView)footer.findViewById(R.id.txtvw);
        // The footer must be added before setAdapter for ListView to show it. Its text doubles as
        // the loading and end-of-list status line.
        sscList.addFooterView(footer);
        txtvw.setText("Loading");

        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        // getExtras() is dereferenced directly, so the launching intent must carry extras. Title
        // also keys the cache rows, the timestamp pref and the paging prefs.
        title = getIntent().getExtras().getString("title");
        baseUrl = getIntent().getExtras().getString("url");
        if (title != null) {
            tvTitle.setText(title);
        }

        if (CommonUtils.checkConnection(this)){
            CommonUtils.getInstance().setLoading(true);

            // The last successful fetch time is stored under the raw title; 3600000 ms is one
            // hour, so an older or missing timestamp (lastLoad 0) forces a fresh fetch.
            long lastLoad = CommonUtils.getLongPref(this, title);
            long now = System.currentTimeMillis();

                /*Store Db according to time like 1 hour*/
            if ((now - lastLoad) > 3600000L) {
                // Clearing the "_count" and "_str" prefs makes getCount return 0 and getNo_More
                // return "stillleft", so paging restarts at start=0 and the end-of-list flag is
                // reset.
                ListDBHandler.deleteRows(this, title);
                CommonUtils.getInstance().cleanPref(this, title.replaceAll(" ", "_").toLowerCase() + "_count");
                CommonUtils.getInstance().cleanPref(this, title.replaceAll(" ", "_").toLowerCase() + "_str");
                //  call server tastk
                if (CommonUtils.checkConnection(this))
                    serverTask(baseUrl, "first_load");
            } else {
                /*Get value from Database*/
                listFromDb.clear();
                listFromDb = ListDBHandler.getAllData(this, title);
                if (listFromDb.size() > 0) {
                    totalItems_db = ListDBHandler.getTotalListItems(this, "numFound", title);
                    if(totalItems_db == listFromDb.size())
                    {
                        is_Completed = true;
                    }
                    // mlistItems is still empty here, so setListAdapter also inserts the "2nd" ad
                    // row.
                    mlistItems = setListAdapter(listFromDb);
                    // When neither condition holds, mAdapter keeps its earlier value.
                    if (mNativeAdsManager != null || adfpId.equals("N/A")) {
                        mAdapter = new SSCListAdapter(this, mlistItems,mNativeAdsManager);
                    }
                    sscList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    if(is_Completed)
                    {
                        txtvw.setText(getResources().getString(R.string.nomoreItem));
                    }

                } else {//if db is empty
                    if (CommonUtils.checkConnection(this))
                        serverTask(baseUrl, "first_load");
                }
            }
            //Load Ads
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adview);
            LoadAds.getAdmobAds(SSCList.this,linearLayout,50);
        }else{
            MyToast.getToast(this, getResources().getString(R.string.noInternet));
        }

        sscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*Share the stored list items for the detail screen*/
                CommonUtils.getInstance().setListItems(ListDBHandler.getAllData(SSCList.this, getIntent().getStringExtra("title")));
                position = -1;
                try {
                    TextView textView = (TextView) view.findViewById(R.id.detail_title);
                    TextView textViewDate = (TextView) view.findViewById(R.id.publishedDate);
                    // The adapter position also counts ad rows, so it is mapped to the article's
                    // index in the stored list by matching title and date. The footer, ad rows and
                    // rows that match nothing open nothing.
                    if (textView != null) {
                        String text = textView.getText().toString().replace("'", " ").trim();
                        // The row shows "dd MMM yyyy" but the stored value is "yyyy-MM-dd". An
                        // unparseable date throws inside convertDateFormat and is caught below, so
                        // nothing is opened.
                        String textDate = convertDateFormat(textViewDate.getText().toString().trim());
                        mArticals = ListDBHandler.getAllData(SSCList.this, title);
                        if (mArticals.size() > 0) {
                            for (int i = 0; i < mArticals.size(); i++) {
                                if (text.equalsIgnoreCase(mArticals.get(i).getTitle().trim())
                                        && textDate.equalsIgnoreCase(mArticals.get(i).getPublishDate().trim())) {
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
                Intent intent = new Intent(SSCList.this, ListDetail.class);
                intent.putExtra("position", position);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(intent);
            }
        });

        // isLoadingMore and firstLoad are passed by value; later changes inside the listener do
        // not reach these static fields.
        sscList.setOnScrollListener(new InnerEndlessScrollListener(this,isLoadingMore,firstLoad));
    }


    /**server task
     * @param url
     * @param load_type
     */
    public void serverTask(String url,final String load_type) {
        // The offset pref defaults to 0, so this clear happens only if a negative value was
        // stored.
        if(getCount(title) < 0)
            listFromDb.clear();
        // Paging parameters are appended with "&", so baseUrl must already contain a query part.
        // For example, a stored offset of 20 adds "&start=20&rows=10".
        url = url+ "&start=" + getCount(title)+ "&rows="+10;
        Log.d("url",url);

        pBar.setVisibility(View.VISIBLE);
        // scrollTO holds the number of rows stored before this request; it decides the progress
        // bar here and whether a failure closes the screen.
        scrollTO = ListDBHandler.getAllData(SSCList.this,title).size();
        boolean isShow = false;
        // With fewer stored rows than CommonUtils' rows value, the progress bar is hidden and
        // isShow is passed to GetTask as true.
        if(scrollTO < CommonUtils.getInstance().getRows()){
            isShow = true;
            pBar.setVisibility(View.GONE);
        }else{
            pBar .setVisibility(View.VISIBLE);
        }

        mGetTask = new GetTask(this, isShow, url, "GET",null, new URLResponse() {
            @Override
            public void onReceived(String result) {
                if (result.equals("Fail")) {
                    // A failed first fetch with nothing stored leaves nothing to show, so the
                    // activity closes. When rows exist, only a toast is shown.
                    if (scrollTO == 0)
                        finish();
                    pBar.setVisibility(View.GONE);
                    isResume = true;
                    CommonUtils.getInstance().setLoading(false);
                    MyToast.getToast(SSCList.this, getResources().getString(R.string.shlowNetwork));
                } else {

                    ListParser.Parser(SSCList.this,title, result, new URLResponse() {
                        @Override
                        public void onReceived(String parseResult) {
                            //CALLED AFTER PAARSING

                            if (parseResult.equals("NoMore")) {
                                is_Completed = true;
                                // Saving "NoMore" per title makes the scroll listener skip further
                                // requests, also after a restart within the hour.
                                setNo_More(title,parseResult);
                                txtvw.setText(getResources().getString(R.string.nomoreItem));
                                pBar.setVisibility(View.GONE);
                            } else {

                                if (!is_Completed && !parseResult.equals("Fail")) {
                                    //get total rows + LIMIT
                                    count = getCount(title) + 10;

                                    //set total name in list
                                    setCount(title, count);

                                    listFromDb = new ArrayList<>();
                                    // The parsed page is read from CommonUtils, where ListParser
                                    // leaves it, rather than from parseResult.
                                    listFromDb = CommonUtils.getInstance().getListItemsAfterParse();

                                    if (load_type.equals("first_load")) {
                                        int parsed = listFromDb.size();
                                        mlistItems = setListAdapter(listFromDb);
                                        if (mNativeAdsManager != null || adfpId.equals("N/A")) {
                                            mAdapter = new SSCListAdapter(SSCList.this, mlistItems,mNativeAdsManager);
                                        }
                                        sscList.setAdapter(mAdapter);
                                        // setListAdapter inserts ad rows into listFromDb itself, so
                                        // the parsed count is taken before it. For example, 8
                                        // parsed items become 10 rows.
                                        if(parsed < 10)
                                        {
                                            txtvw.setText(getResources().getString(R.string.nomoreItem));
                                        }

                                    } else if (load_type.equals("load_more")) {
                                        // mlistItems is no longer empty, so only "5th" ad rows are
                                        // added to this page before it is appended.
                                        mlistItems.addAll(setListAdapter(listFromDb));
                                        mAdapter.notifyDataSetChanged();
                                    }

                                } else if (is_Completed) {
                                    pBar.setVisibility(View.GONE);
                                    txtvw.setText(getResources().getString(R.string.nomoreItem));
                                }

                                pBar.setVisibility(View.GONE);
                                isResume = true;
                                CommonUtils.getInstance().setLoading(false);

                                if (parseResult.equals("Fail")) {

                                    MyToast.getToast(SSCList.this, getResources().getString(R.string.shlowNetwork));
                                } else {

                                    // Marks the section as fresh, so openings within the next hour
                                    // read from the database instead of the server.
                                    CommonUtils.setLongPref(SSCList.this, title, System.currentTimeMillis());
                                    if ((scrollTO == 0) && (scrollTO == ListDBHandler.getAllData(SSCList.this,title).size())) {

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

    /**
     * Inserts ad placeholder rows into lList in place and returns that same list. Because each
     * insert shifts the later items and the loop bound reads the growing size, ads land at the
     * final indices 1 (first page only) and every multiple of 5 from 5. For example, 10 items on a
     * later page: an ad is inserted at 5 (size 11) and at 10 (size 12), giving 12 rows.
     */
    private ArrayList<ListItems> setListAdapter(ArrayList<ListItems> lList) {
        /*List set accordingly Adapter and load ads after 2nd and every 5th block*/
        for (int i = 1; i < lList.size(); i++) {
            if (i == 1 && mlistItems.size() == 0) {
                ListItems item = new ListItems();
                item.setShowAd("2nd");
                lList.add(i, item);
                continue;
            }
            if (i > 2 && i % 5 == 0) {
                ListItems item = new ListItems();
                item.setShowAd("5th");
                lList.add(i, item);
            }
        }
        return lList;
    }


    /**
     * Date format conversion
     * @param dateText
     * @return
     */
    public String convertDateFormat(String dateText) {
        // MMM month names are parsed in the device's default locale, so the row text must use that
        // locale's short month names.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    /**
     * Set offset
     * @param strtitle
     * @param count
     */
    public void setCount(String strtitle,int count)
    {
        // Keys are normalised by replacing spaces with underscores and lowercasing, so "Current
        // Affairs" becomes "current_affairs_count". getCount, setNo_More and getNo_More use the
        // same rule, and onCreate uses it when clearing.
        strtitle = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setPref(this,strtitle+"_count",count);
    }

    /**
     * get last offset
     * @param title
     * @return
     */
    public int getCount(String title)
    {
        title = title.replaceAll(" ", "_").toLowerCase();
        return CommonUtils.getInstance().getPref(this, title + "_count", 0);
    }

    /**
     * set status after parsing
     * @param strtitle
     * @param str
     */
    public void  setNo_More(String strtitle,String str)
    {
        strtitle = strtitle.replaceAll(" ", "_").toLowerCase();
        CommonUtils.getInstance().setStringPref(this, strtitle + "_str", str);
    }

    /**
     * Get parse status
     * @param title
     * @return
     */
    public String getNo_More(String title)
    {
        title = title.replaceAll(" ", "_").toLowerCase();
        // "stillleft" is returned for a title that never got "NoMore", which lets requests go
        // ahead.
        return CommonUtils.getInstance().getStringPref(this,title+"_str","stillleft");
    }

    /**
     * Asks for the next page when the list bottom comes into view. It sends at most one request
     * per growth of the item count, or per new scroll once the last request is over.
     */
    public class InnerEndlessScrollListener implements AbsListView.OnScrollListener {

        Context context;
        public boolean isLoadingMore;
        public boolean firstLoad;

        public InnerEndlessScrollListener(Context context, boolean isLoadingMore, boolean firstLoad) {
            this.context = context;
            this.isLoadingMore = isLoadingMore;
            this.firstLoad = firstLoad;
        }

        /**
         * With a threshold of 0, a request fires only when the last row, counting the footer, is
         * in view.
         */
        private int visibleThreshold = 0;
        private int currentPage = 0;
        /**
         * Item count seen when the latch last cleared; it includes the footer and ad rows.
         */
        private int previousTotal = 0;
        private boolean loading = true;
        public int currentVisibleItemCount;
        public int currentScrollState;
        public int	currentFirstVisibleItem;
        public int currentTotalItemCount;



        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // The latch starts set and clears only after totalItemCount grows past the last seen
            // total, or on a new scroll once no request is running (onScrollStateChanged), so
            // repeated scroll events cannot fire repeated requests.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    // currentPage counts each growth of the item count, including the first layout
                    // pass, and is read only through getCurrentPage.
                    currentPage++;
                }
            }
            // For example, 21 items with 8 visible fire a request once the first visible row is
            // 13, because 21 - 8 = 13.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
               //CALL SERVICE CALL

               try {
                   isLoadingMore = true;
                   firstLoad = false;

                    if(CommonUtils.checkConnection(SSCList.this)) {
                        CommonUtils.getInstance().setLoading(true);

                        // After the parser has stored "NoMore" for this title, no request is sent,
                        // but the latch is still set again below.
                        if(!getNo_More(title).equalsIgnoreCase("NoMore"))
                        {
                            serverTask(baseUrl,"load_more");
                        }
                    }else{
                        // Offline, the footer shows the no-internet message instead of a request
                        // being sent.
                        txtvw.setText(getResources().getString(R.string.noInternet));
                        pBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d("LoadmoreException-->",e.getMessage());
               }
                // The latch is set again even when no request was sent (offline or "NoMore"). It
                // then stays set until the item count grows or a new scroll starts.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            // A request that added no rows (offline or failed) leaves the latch set; a new scroll
            // lets the end of the list ask again once no request is running.
            if (previousTotal > 0 && (mGetTask == null || mGetTask.getStatus() == AsyncTask.Status.FINISHED)) {
                loading = false;
            }
            this.isScrollCompleted();

        }


        private void isScrollCompleted() {
            if (this.currentFirstVisibleItem + this.currentVisibleItemCount >=
                    this.currentTotalItemCount && this.currentVisibleItemCount > 0
                    && this.currentScrollState == SCROLL_STATE_IDLE) {
            }
        }
        public int getCurrentPage() {
            return currentPage;
        }


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        // Ads are requested again on every resume, including the first one right after onCreate.
        if (mNativeAdsManager != null) {
            mNativeAdsManager.loadAds();
            mNativeAdsManager.setListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still running is cancelled, with interruption allowed; finished or pending
        // tasks are left alone.
        if (mGetTask != null&&mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetTask.cancel(true );
        }
    }

    @Override
    public void onBackPressed () {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onAdsLoaded() {
        // The flag is also set in onAdError, so it marks that the ad request has ended, not that
        // ads exist.
        isAdsLoaded = true;
    
        // Takes one ad from the loaded pool and makes this activity its listener; the callbacks
        // below have empty bodies.
        NativeAd ad = mNativeAdsManager.nextNativeAd();
        ad.setAdListener(this);
    }

    @Override
    public void onAdError(AdError adError) {
        isAdsLoaded = true;
    }
    
    @Override
    public void onError(Ad ad, AdError adError) {}
    
    @Override
    public void onAdLoaded(Ad ad) {}
    
    @Override
    public void onAdClicked(Ad ad) {}
    
    @Override
    public void onLoggingImpression(Ad ad) { 

    }
}
