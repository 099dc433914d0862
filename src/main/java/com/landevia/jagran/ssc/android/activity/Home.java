/*
 * Runs the home screen of an exam-preparation app. It wires the tiles and drawer to other screens
 * and starts a background refresh chain from onStart. On a first run the chain parses a bundled
 * JSON of title/URL pairs. Otherwise, at most once an hour, it refreshes those URLs, verifies a
 * logged-in user's device and then reloads categories and question sets. Server answers can open
 * confirmation dialogs through showExit, which sync saved tests or wipe local data and relaunch
 * Home. Flags kept in CommonUtils preferences make ad codes, the exam calendar and push
 * registration run until they first succeed.
 */
package com.landevia.jagran.ssc.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetJsonString;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.Expandable_DrawerItemClickListener;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyGooglePlay;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.fragments.ExitFromHome;
import com.landevia.jagran.fragments.ExitFromQuiz;
import com.landevia.jagran.gcm.RegistrationIntentService;
import com.landevia.jagran.parser.AdParser;
import com.landevia.jagran.parser.HomeParser;
import com.landevia.jagran.parser.SavedParser;
import com.landevia.jagran.parser.TestParser;
import com.landevia.jagran.parser.TitleUrlParser;
import com.landevia.jagran.pojo.AdCodes;
import com.landevia.jagran.pojo.CatSubCat;
import com.landevia.jagran.pojo.Login;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own DrawerListener in setviewIds; all four drawer callbacks are left empty, so
 * drawer state is read directly from mDrawerLayout where it is needed.
 */
public class Home extends FragmentActivity implements DrawerLayout.DrawerListener
{

    /**
     * Static, so setviewIds in each new instance overwrites it and it refers to the title view of
     * the most recently created Home.
     */
    private static TextView tvTitle;
    private DisplayMetrics dm;

    private ExpandableListView mDrawerList;
    private NavigationView left_drawer;
    private static TextView txt_menu;
    private ImageView imgMenuToggle, imgBack,imgbtn_helpcenter;
    private DrawerLayout mDrawerLayout;

    private LinearLayout latestLayout, jobs_resultLayout, tips_strategiesLayout,
            exam_calenderLayout;

    private TextView btn_chsl_study_m, btn_chsl_quiz, btn_chsl_qbank, btn_cgl_study_m, btn_cgl_quiz,
            btn_cgl_qbank;

    private ImageView img_setting, img_bookmark, img_rating, img_app_share;

    /**
     * Double-press-to-exit flag: onBackPressed sets it true on every press, and onResume resets
     * it, so it only survives between presses while the screen stays in front.
     */
    private static boolean back_p = false;
    private InterstitialAd mInterstitialAd;

    private Calendar c = Calendar.getInstance();

    /**
     * Holds the question-set task started by serverTask, so onDestroy can cancel it while it is
     * running.
     */
    private GetTask mGetTask;
    /**
     * Shared by ad_codes_task and server_Task_SSC_Calender; whichever assigned it last is the only
     * one onDestroy can cancel.
     */
    private GetJsonString mGetJsonString;
    /**
     * Millisecond timestamp read from the "Home" preference in onStart; 0 means no category sync
     * has completed yet, and getInitialize uses it for the hourly check.
     */
    private long lastSync;
    /**
     * Last raw body delivered to one of the GetJsonString callbacks; the calendar callback writes
     * this value to disk.
     */
    private String json_Str = null;
    /**
     * Verification URL built in getInitialize from the D2Hurl entry, encoded email, app name and
     * device id; the "Device updated" answer reuses it with "&sync=1" appended.
     */
    private String syncURl = "";

    /**
     * Sets the layout, records an optional notification launch, binds views, offers the offline
     * dialog and attaches the drawer toggle and the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Tracking is reached only when the launch intent carries a notify_launch extra; with no
        // extras bundle or no such key, the calls throw and land in the catch below, so a normal
        // launch skips the event.
        try {

            Bundle bundle = getIntent().getExtras();

            String notifyLaunch = bundle.getString("notify_launch");

            String mtitleNotification = bundle.getString("title");
            if (notifyLaunch.equalsIgnoreCase("notify")) { }
            CommonUtils.setEventTracking(Home.this, new String[]{"Notification Launch", "Notification Launch", "Notification Launch", mtitleNotification});
        } catch (Exception e) {
            Log.d("Exception:", "" + e.getMessage());
        }

        // Must run before the listeners below, because it assigns imgMenuToggle, imgBack,
        // mDrawerLayout and left_drawer.
        setviewIds();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        CommonUtils.setScreenTracking(Home.this, new String[]{"Home Page"});

        // Checks for Play services and asks the helper to deal with a missing install; every
        // exception is swallowed so the home screen still opens.
        try {
            if (!MyGooglePlay.isGooglePlay(getApplicationContext()))
                new MyGooglePlay(Home.this).isGooglePlay();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        // When offline at launch, shows the ExitFromHome dialog unless CommonUtils.isNotDissmis is
        // already set; onBackPressed clears that flag on exit, so the dialog can appear again on
        // the next launch.
        if (!CommonUtils.checkConnection(Home.this)) {
            if (!CommonUtils.isNotDissmis) {
                quiz = ExitFromHome.newInstance(this, 0);
                quiz.show(getSupportFragmentManager(), "Exit Me");
            }


        }

        // The menu icon acts as a toggle: it closes the drawer when open and opens it otherwise.
        imgMenuToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(left_drawer)) {
                    mDrawerLayout.closeDrawer(left_drawer);

                } else {
                    mDrawerLayout.openDrawer(left_drawer);
                }
            }
        });

        // The back arrow only closes the drawer; it never leaves the activity.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(left_drawer);
            }
        });
        // The banner is placed in the adview container, which the layout supplies.
        LinearLayout bannerview = (LinearLayout) findViewById(R.id.adview);

        LoadAds.getAdmobAds(Home.this,bannerview,50);

    }

    /**
     * Looks up every view, sets the home title, shows the help-center icon and routes all tile,
     * button and icon taps through the single m_ClickListener.
     */
    private void setviewIds() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.home_title));
        txt_menu = (TextView) findViewById(R.id.txt_menu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_drawer = (NavigationView) findViewById(R.id.left_drawer);
        mDrawerList = (ExpandableListView) findViewById(R.id.listViewNav);


        imgBack = (ImageView) findViewById(R.id.img_Back);
        imgbtn_helpcenter = (ImageView) findViewById(R.id.imgbtn_helpcenter);
        imgbtn_helpcenter.setVisibility(View.VISIBLE);

        imgMenuToggle = (ImageView) findViewById(R.id.imgMenuToggle);

        latestLayout = (LinearLayout) findViewById(R.id.latestLayout);
        jobs_resultLayout = (LinearLayout) findViewById(R.id.jobs_resultLayout);

        tips_strategiesLayout = (LinearLayout) findViewById(R.id.tips_strategiesLayout);
        exam_calenderLayout = (LinearLayout) findViewById(R.id.exam_calenderLayout);

        btn_chsl_study_m = (TextView) findViewById(R.id.btn_chsl_study_m);
        btn_chsl_quiz = (TextView) findViewById(R.id.btn_chsl_quiz);
        btn_chsl_qbank = (TextView) findViewById(R.id.btn_chsl_qbank);

        btn_cgl_study_m = (TextView) findViewById(R.id.btn_cgl_study_m);
        btn_cgl_quiz = (TextView) findViewById(R.id.btn_cgl_quiz);
        btn_cgl_qbank = (TextView) findViewById(R.id.btn_cgl_qbank);

        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_bookmark = (ImageView) findViewById(R.id.img_bookmark);

        img_rating = (ImageView) findViewById(R.id.img_rating);
        img_app_share = (ImageView) findViewById(R.id.img_app_share);

        latestLayout.setOnClickListener(m_ClickListener);
        jobs_resultLayout.setOnClickListener(m_ClickListener);
        tips_strategiesLayout.setOnClickListener(m_ClickListener);
        exam_calenderLayout.setOnClickListener(m_ClickListener);

        btn_chsl_study_m.setOnClickListener(m_ClickListener);
        btn_chsl_quiz.setOnClickListener(m_ClickListener);
        btn_chsl_qbank.setOnClickListener(m_ClickListener);

        btn_cgl_study_m.setOnClickListener(m_ClickListener);
        btn_cgl_quiz.setOnClickListener(m_ClickListener);
        btn_cgl_qbank.setOnClickListener(m_ClickListener);

        img_setting.setOnClickListener(m_ClickListener);
        img_bookmark.setOnClickListener(m_ClickListener);
        img_rating.setOnClickListener(m_ClickListener);
        img_app_share.setOnClickListener(m_ClickListener);
        imgbtn_helpcenter.setOnClickListener(m_ClickListener);

        txt_menu.setOnClickListener(m_ClickListener);


        // Registers this activity for drawer events; the overridden callbacks do nothing.
        mDrawerLayout.addDrawerListener(this);

        // Three separate listener instances handle group expand, group click and child click;
        // onResume replaces them with fresh instances each time the screen returns.
        mDrawerList.setOnGroupExpandListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));
        mDrawerList.setOnGroupClickListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));
        mDrawerList.setOnChildClickListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));

    }

    /**
     * Dispatches on the tapped view's id. Most branches record a tracking hit, then launch the
     * target only when a connection exists and show the noInternet toast otherwise. The intent is
     * held in one field that each branch overwrites before use.
     */
    private View.OnClickListener m_ClickListener = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Opens the in-app HTML viewer on the URL stored under the title "Talk to our
                // expert" in the title/URL table.
                case R.id.imgbtn_helpcenter:
                    CommonUtils.setScreenTracking(Home.this, new String[]{"Talk To Our Expert"});

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, LoadHtml.class);
                        mIntent.putExtra("url", CatDBHelper.getTitleUrl(Home.this, "Talk to our expert"));
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }
                    break;

                // The list screen gets both its title and the URL stored under "latest_url"; the
                // trim call leaves that key unchanged.
                case R.id.latestLayout:

                    CommonUtils.setScreenTracking(Home.this, new String[]{getResources().getString(R.string.latest_ssc)});

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, SSCList.class);
                        mIntent.putExtra("title", getResources().getString(R.string.latest_ssc));
                        mIntent.putExtra("url", CatDBHelper.getTitleUrl(Home.this, "latest_url".trim()));
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }

                    break;

                // No tracking call on this branch; the notifications screen gets only a title and
                // no URL.
                case R.id.jobs_resultLayout:

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, NotificationResultJob.class);
                        mIntent.putExtra("title", "SSC Jobs  &amp; Result Notifications");
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }
                    break;

                case R.id.tips_strategiesLayout:

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, TipsAndStrategy.class);
                        mIntent.putExtra("title", "SSC " + getResources().getString(R.string.tipsandStra));
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }
                    break;

                // Stores the calendar title under "itemClicked" before launching, so the calendar
                // screen can read which item opened it.
                case R.id.exam_calenderLayout:

                    CommonUtils.setScreenTracking(Home.this, new String[]{getResources().getString(R.string.ssc_exam_calendar)});

                    if (CommonUtils.checkConnection(Home.this)) {

                        CommonUtils.setStringPref(Home.this, "itemClicked", getResources().getString(R.string.ssc_exam_calendar));
                        mIntent = new Intent(Home.this, SSC_Exam_Activity.class);
                        mIntent.putExtra("title", getResources().getString(R.string.ssc_exam_calendar));
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }
                    break;

                // Same list screen as the latest tile, driven by the URL stored under the CGL
                // study-material title.
                case R.id.btn_cgl_study_m:

                    CommonUtils.setScreenTracking(Home.this, new String[]{"CGL Study Material"});

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, SSCList.class);
                        mIntent.putExtra("url", CatDBHelper.getTitleUrl(Home.this, "CGL Study Material".trim()));
                        mIntent.putExtra("title", "CGL Study Material");
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }

                    break;

                case R.id.btn_cgl_quiz:

                    CommonUtils.setScreenTracking(Home.this, new String[]{"CGL Quiz Centre"});

                    if (CommonUtils.checkConnection(Home.this)) {

                        mIntent = new Intent(Home.this, TestType.class);

                        String[] itemDetails = setItemClicked(getResources().getString(R.string.ssc_cgl));
                        CommonUtils.setStringArrayPref(Home.this, "itemClickedDetails", itemDetails);

                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(mIntent);

                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }

                    break;

                // Opens the question bank with load=Yes and no connectivity check, unlike the
                // study and quiz tiles.
                case R.id.btn_cgl_qbank:
                    mIntent = new Intent(Home.this, QuestionBank.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("load", "Yes");
                    startActivity(mIntent);

                    break;
                // Mirrors the CGL study-material branch, using the CHSL title as both the URL key
                // and the screen title.
                case R.id.btn_chsl_study_m:
                    CommonUtils.setScreenTracking(Home.this, new String[]{"CHSL Study Material"});

                    if (CommonUtils.checkConnection(Home.this)) {
                        mIntent = new Intent(Home.this, SSCList.class);
                        mIntent.putExtra("url", CatDBHelper.getTitleUrl(Home.this, "CHSL Study Material".trim()));
                        mIntent.putExtra("title", "CHSL Study Material");
                        startActivity(mIntent);
                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }

                    break;

                // Mirrors the CGL quiz branch; the only difference is the subcategory name passed
                // to setItemClicked.
                case R.id.btn_chsl_quiz:

                    CommonUtils.setScreenTracking(Home.this, new String[]{"CHSL Quiz Centre"});

                    if (CommonUtils.checkConnection(Home.this)) {

                        mIntent = new Intent(Home.this, TestType.class);

                        String[] itemDetails = setItemClicked(getResources().getString(R.string.ssc_chsl));
                        CommonUtils.setStringArrayPref(Home.this, "itemClickedDetails", itemDetails);

                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(mIntent);

                    } else {
                        MyToast.getToast(Home.this, getResources().getString(R.string.noInternet));
                    }

                    break;

                // Same target and extras as the CGL question-bank branch, so both buttons open the
                // same screen.
                case R.id.btn_chsl_qbank:
                    mIntent = new Intent(Home.this, QuestionBank.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("load", "Yes");
                    startActivity(mIntent);


                    break;

                // The settings and bookmark icons close the drawer first, so it is not left open
                // when the user returns.
                case R.id.img_setting:
                    mDrawerLayout.closeDrawer(left_drawer);
                    CommonUtils.setScreenTracking(Home.this, new String[]{"Menu Settings"});
                    mIntent = new Intent(Home.this, Settings.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    break;

                case R.id.img_bookmark:
                    mDrawerLayout.closeDrawer(left_drawer);
                    CommonUtils.setScreenTracking(Home.this, new String[]{"Menu BookMark Article"});
                    mIntent = new Intent(Home.this, BookMark.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    break;

                // Opens the app's store page through the market scheme; ActivityNotFoundException
                // is swallowed, so on a device with no handler the tap does nothing.
                case R.id.img_rating:
                    mDrawerLayout.closeDrawer(left_drawer);

                    CommonUtils.setEventTracking(Home.this, new String[]{"Menu_Rate the app", "Menu_Rate the app", "Menu_Rate the app", "Menu_Rate the app"});

                    mIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        mIntent.setData(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity")) ;
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException anfe) {
                    }
                    break;

                // Sends a fixed plain-text message through the system chooser, so the user picks
                // the sharing app.
                case R.id.img_app_share:
                    mDrawerLayout.closeDrawer(left_drawer);
                    CommonUtils.setEventTracking(Home.this, new String[]{"Menu Share the app", "Menu Share the app", "Menu Share the app", "Menu Share the app"});

                    String shareBody = "Download the best app for the SSC Exam preparation by clicking on this link https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity&hl=en";
                    mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType("text/plain");
                    mIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(mIntent, "Share this App"));
                    break;

                // Tapping the menu label inside the drawer only closes the drawer.
                case R.id.txt_menu:

                    mDrawerLayout.closeDrawer(left_drawer);

                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Category tree with nested subcategories, reloaded from HomeDBHandler on every setItemClicked
     * call.
     */
    private ArrayList<CatSubCat> groups;


    /**
     * Runs each time the screen becomes visible. When lastSync is 0 the bundled asset is parsed
     * first and getInitialize runs from the parser callback; otherwise getInitialize runs at once.
     * An interstitial is requested only when online and the "loadInterstitial" flag is false. The
     * ad listener sets that flag once an ad loads, and onBackPressed clears it on exit, so at most
     * one interstitial is shown per visit.
     */
    @Override
    protected void onStart() {
        super.onStart();

        lastSync = CommonUtils.getLongPref(Home.this, "Home");
        if (lastSync == 0) {

            ReadAsset();

        } else {
            getInitialize();
        }
        if (CommonUtils.checkConnection(Home.this)) {
            try {
                if (!CommonUtils.getBoolPref(Home.this, "loadInterstitial", false)) {
                    // The field is assigned before loading starts, because showInterstitial in the
                    // listener reads mInterstitialAd rather than the local object.
                    mInterstitialAd = newInterstitialAd();
                    LoadAds.loadInterstitial(mInterstitialAd);
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Reads the bundled ssc_V2.json into one string and hands it to the title/URL parser.
     */
    private void ReadAsset() {

        BufferedReader reader = null;

        StringBuilder builder = new StringBuilder();

        try {

            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("ssc_V2.json"), "UTF-8"));

            // read the whole asset file line by line
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them; this is harmless for JSON.
                builder.append(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        if (builder.toString().length() > 0) {
            // getInitialize is deferred to the parser callback, so the URL lookups it performs
            // through CatDBHelper find the parsed entries.
            TitleUrlParser.Parser(Home.this, builder.toString(), new URLResponse() {
                @Override
                public void onReceived(String response) {

                    getInitialize();
                }
            });
        }
    }


    /**
     * Only does work when online. It starts one-time jobs gated by preference flags: push
     * registration, the exam calendar and ad codes. It then decides whether the hourly sync is
     * due, comparing the current time with lastSync.
     */
    private void getInitialize() {

        if (CommonUtils.checkConnection(this)) {


            // The registration flag is read but never set here; RegistrationIntentService is
            // started on every call until some other code sets that flag.
            if (!CommonUtils.getBoolPref(this, getResources().getString(R.string.flag_gcm_registration), false)) {
                startService(new Intent(Home.this, RegistrationIntentService.class));
            }

            if (!CommonUtils.getBoolPref(Home.this, "exam_calendar_run", false)) {
                server_Task_SSC_Calender();
            }

            if (!CommonUtils.getBoolPref(this, "ad_codes", false)) {
                ad_codes_task();
            }

            long millis = System.currentTimeMillis();

            // lastSync is the "Home" timestamp read in onStart, and 3600 * 1000 is one hour in
            // milliseconds. Example: a sync stamped at 10:00 checked at 10:30 gives 1,800,000,
            // below 3,600,000, so nothing refreshes. With lastSync == 0 the difference is always
            // larger, so a first run always takes the else branch.
            if (millis - lastSync > 3600 * 1000) {

                Log.d("num:", "" + lastSync);
                // Refresh path: the URL table is first re-downloaded from quizUrl and re-parsed,
                // and only then does verification or the category fetch run, so they use the
                // freshly stored URLs.
                if (lastSync != 0) {
                    GetTask mTask = new GetTask(Home.this, true, getResources().getString(R.string.quizUrl), "GET", null, new URLResponse() {
                        @Override
                        public void onReceived(String response) {
                            if (response.equals("Fail")) {
                                MyToast.getToast(Home.this, getResources().getString(R.string.shlowNetwork));
                            } else {
                                TitleUrlParser.Parser(Home.this, response, new URLResponse() {
                                    @Override
                                    public void onReceived(String response) {

                                        Login mLogin = LoginDBHelper.getUserData(Home.this);
                                        String email = mLogin.getmEmail();
                                        if (mLogin.getmEmail().length() > 0) {

                                            syncURl = CatDBHelper.getTitleUrl(Home.this, "D2Hurl") + "email=" + Uri.encode(email)
                                                    + "&appname=" + getResources().getString(R.string.app_name_sync)
                                                    + "_Android&deviceid=" + getDeviceUniqueID();

                                            serverTaskForVarification(syncURl, 1);

                                        } else {
                                            serverTaskCategory("local_wstemplate_testchampion_question_category");
                                        }

                                    }
                                });
                            }

                        }
                    });
                    // Queued on the serial executor, so it runs one at a time behind any other
                    // GetTask already queued there.
                    mTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    // Ad codes are fetched again on every hourly refresh, regardless of the
                    // ad_codes flag checked earlier.
                    ad_codes_task();
                } else {
                    // lastSync is 0 only right after ReadAsset, whose parse has just supplied the
                    // URLs, so the URL refresh is skipped here.
                    Login mLogin = LoginDBHelper.getUserData(Home.this);
                    String email = mLogin.getmEmail();
                    if (mLogin.getmEmail().length() > 0) {
                        syncURl = CatDBHelper.getTitleUrl(Home.this, "D2Hurl") + "email=" + Uri.encode(email)
                                + "&appname=" + getResources().getString(R.string.app_name_sync)
                                + "_Android&deviceid=" + getDeviceUniqueID();

                        serverTaskForVarification(syncURl, 1);

                        ArrayList<AdCodes> m_ad_codes_list = new ArrayList<AdCodes>();
                        m_ad_codes_list = AdCodeDBHelper.getAllData(Home.this);
                        if (m_ad_codes_list.size() > 0) {
                            for (int i = 0; i < m_ad_codes_list.size(); i++) {

                            }
                        }

                    } else {
                        serverTaskCategory("local_wstemplate_testchampion_question_category");
                    }
                }

            }

        }
    }


    /**
     * Fetches categories from the stored base_url plus the given path. The response, even "Fail",
     * is handed to HomeParser. Only a parser "OK" chains into serverTask.
     */
    private void serverTaskCategory(String url) {


        GetTask mTask = new GetTask(Home.this, true, CatDBHelper.getTitleUrl(Home.this, "base_url") + url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {

                    if (response.equals("Fail")) {
                        // Stamping the time on a failed fetch makes the next attempt wait out the
                        // hourly window in getInitialize instead of retrying on every onStart.
                        CommonUtils.setLongPref(Home.this, "Home", System.currentTimeMillis());
                    }
                    HomeParser.Parser(Home.this, response, new URLResponse() {
                        @Override
                        public void onReceived(String response) {
                            if (response.equals("Fail")) {

                            } else {
                                if (response.equals("OK")) {
                                    // Success also stamps "Home", so the next onStart loads a
                                    // nonzero lastSync and takes the getInitialize branch instead
                                    // of reading the asset.
                                    CommonUtils.setLongPref(Home.this, "Home", System.currentTimeMillis());
                                    serverTask();
                                }
                            }

                    }
                });
            }
        });
        mTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Last link of the category chain: downloads question sets from base_url and replaces the
     * locally stored "TOP QUESTIONS SETS" group.
     */
    private void serverTask() {
        mGetTask = new GetTask(Home.this, true, CatDBHelper.getTitleUrl(Home.this, "base_url") + "local_wstemplate_testchampion_question_set", "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {

                if (response.equals("Fail")) {
                    MyToast.getToast(Home.this, getResources().getString(R.string.shlowNetwork));
                } else {
                    // Existing rows for the group are deleted before parsing, so the new sets
                    // replace the old ones rather than being added to them.
                    TestDBHandler.deleteRows(Home.this, "TOP QUESTIONS SETS");

                    TestParser.Parser(Home.this, "TOP QUESTIONS SETS", response, new URLResponse() {
                        @Override
                        public void onReceived(String response) {
                            if (response.equals("Fail")) {
                                MyToast.getToast(Home.this, getResources().getString(R.string.shlowNetwork));
                            } else {
                                if (response.equals("OK")) {
                                }
                            }

                        }
                    });
                }
            }
        });
        mGetTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);


    }

    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Creates an interstitial whose unit id comes from the downloaded ad-code table when
     * "ad_codes_json_status" is true, or from the built-in resource otherwise. If the table holds
     * "N/A" for the interstitial position, no unit id is set.
     */
    private InterstitialAd newInterstitialAd() {

        final InterstitialAd interstitialAd = new InterstitialAd(Home.this);


        if (CommonUtils.getBoolPref(Home.this, "ad_codes_json_status", false)) {
            if (!AdCodeDBHelper.getAdCode_Value(Home.this,
                    AdCodeDBHelper.getAdCode_Column(Home.this, getString(R.string.lbl_0_Position_Interstitial))).equals("N/A")) {
                interstitialAd.setAdUnitId(AdCodeDBHelper.getAdCode_Value(Home.this,
                        AdCodeDBHelper.getAdCode_Column(Home.this, getString(R.string.lbl_0_Position_Interstitial))));
            }
        } else {
            interstitialAd.setAdUnitId(getResources().getString(R.string._0_Position_Interstitial));
        }

        // Shows the ad as soon as it loads and records "loadInterstitial" so onStart does not
        // request another one until the flag is cleared.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
                CommonUtils.setBoolPref(Home.this, "loadInterstitial", true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("data", "" + errorCode);
            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;

    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
    }

    /**
     * Returns the id sent as the deviceid parameter of syncURl: ANDROID_ID on API 23 and up, and
     * the telephony device id below that.
     */
    public String getDeviceUniqueID() {

        String device_unique_id;

        if (Build.VERSION.SDK_INT >= 23) {

            device_unique_id = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        } else {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // On these older versions getDeviceId needs the phone-state permission; without it the
            // platform throws a SecurityException, which this method does not catch.
            device_unique_id = telephonyManager.getDeviceId();
        }
        return device_unique_id;
    }

    /**
     * Static, so it holds the offline dialog created by the most recent onCreate that showed one.
     */
    private static ExitFromHome quiz;

    /**
     * Calls the verification URL and acts on its "response" field. With verifyType 1, the check
     * from getInitialize, categories are always fetched and "new device" shows a non-cancelable
     * warning. Any other verifyType handles "new device", "Existing user" and "Device updated". A
     * missing key throws JSONException, which is caught and ends handling silently.
     */
    private void serverTaskForVarification(final String url, final int verifyType) {
        GetTask mTask = new GetTask(Home.this, true, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {
                if (response.equals("Fail")) {

                    MyToast.getToast(Home.this, "There is some error .Please try again ");

                } else {
                    JSONObject ob = null;

                    try {

                        ob = new JSONObject(response);

                        String resp = ob.getString("response");

                        if (verifyType == 1) {

                            // Called before the device answer is checked, so categories load even
                            // while the new-device warning is on screen.
                            serverTaskCategory("local_wstemplate_testchampion_question_category");

                            if (resp.equals("new device")) {

                                String msg = "<p><font color=#808080>\"You have already logged in to a different device" +
                                        " with this email id and synced your tests .All tests will be deleted from this " +
                                        "device.</font></p> <font color=#000000> NOTE:</font><font color=#808080> " +
                                        "if you are seeing this as error please contact us at support@mail.example.</font>";

                                showExit(3, false, url, msg);
                            }
                        } else {

                            if (resp.equals("new user")) {
                            }

                            if (resp.equals("new device")) {

                                String msg = "<p><font color=#808080>Seems you have login into a new device. Do you want to Sync your data.</font></p> <font color=#000000> NOTE:</font><font color=#808080> If you sync data on this device, you will loose all your test from your previous device.</font>";

                                showExit(1, true, url, msg);

                            }

                            if (resp.equals("Existing user")) {

                                // Example: "Existing user" with NoOfQuestion 3 offers the sync
                                // dialog (type 2), while a count of 0 shows nothing.
                                int count = ob.getInt("NoOfQuestion");

                                if (count > 0) {

                                    showExit(2, true, url, " Do you want to sync your purchased or played test?");
                                }
                            }

                            if (resp.equals("Device updated")) {

                                int count = ob.getInt("NoOfQuestion");

                                if (count > 0) {

                                    // Uses the stored syncURl instead of the url parameter, so any
                                    // status parameter added by showExit is not carried into the
                                    // sync request.
                                    serverTaskSysnc(syncURl + "&sync=1");
                                }
                            }
                        }

                    } catch (JSONException e) {
                    }


                }
            }
        });

        mTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Shows the ExitFromQuiz dialog and maps its answer by exitType. On "finish": type 1
     * re-verifies with &status=1, type 2 syncs with &sync=1, and type 3 wipes local user, question
     * and saved-test data and relaunches Home. On "cancel", every type relaunches Home, and types
     * other than 2 also delete the user table first.
     */
    public void showExit(final int exitType, boolean isCancel, final String url, String message) {


        ExitFromQuiz quiz = ExitFromQuiz.newInstance(this, isCancel, new URLResponse() {
            @Override
            public void onReceived(String response) {

                String mUrl = "";

                if (response.equals("finish")) {
                    if (exitType == 1) {
                        mUrl = url + "&status=1";

                        serverTaskForVarification(mUrl, 0);
                    } else if (exitType == 2) {
                        mUrl = url + "&sync=1";

                        serverTaskSysnc(mUrl);

                    }
                    // A separate if rather than else-if; since exitType is fixed per dialog, at
                    // most one of the three finish actions runs.
                    if (exitType == 3) {

                        LoginDBHelper.deleteUserTable(Home.this);
                        QuesDBHandler.deleteRows(Home.this);
                        SavedTestDBHandler.deleteRows(Home.this);
                        // CLEAR_TASK together with NEW_TASK starts Home in a fresh task, so no
                        // older screens stay on the back stack after the data wipe.
                        Intent mIntent = new Intent(Home.this, Home.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("load","Yes");
                        startActivity(mIntent);
                    }


                } else if (response.equals("cancel")) {
                    if (exitType == 2) {

                        Intent mIntent = new Intent(Home.this, Home.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("load","Yes");
                        startActivity(mIntent);

                    } else if (exitType == 1) {

                        LoginDBHelper.deleteUserTable(Home.this);

                        // finish runs before the relaunch, so this instance is removed even though
                        // the new Home is started from it.
                        finish();

                        Intent mIntent = new Intent(Home.this, Home.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("load","Yes");
                        startActivity(mIntent);
                    } else {

                        LoginDBHelper.deleteUserTable(Home.this);

                        finish();


                        startActivity(new Intent(Home.this, Home.class));
                    }
                }
            }
        }, message);
        quiz.show(getSupportFragmentManager(), "Exit");

    }

    /**
     * Downloads the user's saved tests. On success they are parsed into local storage and Home is
     * relaunched so the screen reloads; on failure a toast is shown and Home is relaunched anyway.
     */
    private void serverTaskSysnc(String url) {
        GetTask mTask = new GetTask(Home.this, true, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {
                if (response.equals("Fail")) {

                    MyToast.getToast(Home.this, "There is some error with Sync.Please try again from Setting  ");

                    Intent mIntent = new Intent(Home.this, Home.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("load","Yes");
                    startActivity(mIntent);
                } else {
                    try {

                        SavedParser.Parser(Home.this, response, new URLResponse() {
                            @Override
                            public void onReceived(String response) {
                                if (response.equals("Fail")) {
                                } else {
                                    if (response.equals("OK")) {
                                        Intent mIntent = new Intent(Home.this, Home.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("load","Yes");
                                        startActivity(mIntent);

                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }

            }
        });

        mTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Resumes analytics tracking, rebuilds the drawer listeners and resets the double-press flag
     * so a back press made before leaving does not count toward exit.
     */
    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();

        mDrawerList.setOnGroupExpandListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));
        mDrawerList.setOnGroupClickListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));
        mDrawerList.setOnChildClickListener(new Expandable_DrawerItemClickListener(this, mDrawerList, mDrawerLayout, left_drawer));

        back_p = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();

    }

    /**
     * Cancels the question-set task and whichever GetJsonString task was started last, so their
     * callbacks do not run after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mGetTask != null) {
            if (mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
                mGetTask.cancel(true);
            }
        }
        if (mGetJsonString != null) {
            if (mGetJsonString.getStatus() == AsyncTask.Status.RUNNING) {
                mGetJsonString.cancel(true);
            }
        }

        super.onDestroy();
    }

    /**
     * A back press closes an open drawer first. Otherwise the first press shows a toast and the
     * second press exits. Because back_p is set after every press, closing the drawer counts as
     * the first press: the next back press exits at once.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {

            mDrawerLayout.closeDrawer(Gravity.START);

        } else {
            if (back_p) {
                CommonUtils.isNotDissmis = false;
                // Clearing both flags lets the next launch show the offline dialog and request an
                // interstitial again.
                CommonUtils.setBoolPref(Home.this, "loadInterstitial", false);
                finish();
            } else {
                Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            }

        }
        back_p = true;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Downloads ad codes from the stored ad_code_url and stores them through AdParser. The two
     * flags become true only when the parse returns "OK" and the table then holds at least one
     * row; a failed download or parse sets "ad_codes_json_status" to false, which makes
     * newInterstitialAd fall back to the resource unit id.
     */
    private void ad_codes_task() {

        String ad_url = CatDBHelper.getTitleUrl(Home.this, "ad_code_url");

        mGetJsonString = new GetJsonString(Home.this, ad_url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {
                json_Str = response;

                if (response.equals("Fail")) {
                    CommonUtils.setBoolPref(Home.this, "ad_codes_json_status", false);
                } else {
                    AdParser.Parser(Home.this, response, new URLResponse() {
                        @Override
                        public void onReceived(String response) {
                            if (response.equals("Fail")) {
                                CommonUtils.setBoolPref(Home.this, "ad_codes_json_status", false);
                            } else {
                                if (response.equals("OK")) {

                                    ArrayList<AdCodes> m_ad_codes_list = new ArrayList<AdCodes>();
                                    m_ad_codes_list = AdCodeDBHelper.getAllData(Home.this);

                                    if (m_ad_codes_list.size() > 0) {
                                        // Each pass writes the same two values, so the result
                                        // equals setting them once when the list is non-empty.
                                        for (int i = 0; i < m_ad_codes_list.size(); i++) {

                                            CommonUtils.setBoolPref(Home.this, "ad_codes", true);
                                            CommonUtils.setBoolPref(Home.this, "ad_codes_json_status", true);

                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            }
        });
        mGetJsonString.execute();
    }

    /**
     * Fetches the exam calendar once. On success the raw JSON is written to disk and
     * "exam_calendar_run" is set; on "Fail" the flag stays false, so the next getInitialize tries
     * again.
     */
    private void server_Task_SSC_Calender() {

        String url = CatDBHelper.getTitleUrl(Home.this, "exam_calender");
        mGetJsonString = new GetJsonString(Home.this, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String response) {
                json_Str = response;

                if (response.equals("Fail")) {
                    CommonUtils.getInstance().setLoading(false);
                } else {

                    create_txt_file(json_Str);
                    CommonUtils.setBoolPref(Home.this, "exam_calendar_run", true);

                }
            }
        });
        mGetJsonString.execute();
    }


    /**
     * Writes the calendar JSON to the app-private file examcalender.txt, replacing earlier
     * contents; a null string is only logged.
     */
    private void create_txt_file(String jsonString) {
        try {
            if (jsonString != null) {
                FileOutputStream fileout = openFileOutput("examcalender.txt", MODE_PRIVATE);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
                outputWriter.write(jsonString);
                outputWriter.close();
                Log.d("Success--", "File saved successfully!");
            } else {
                Log.d("FileString--", "" + jsonString);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns {subId, subName, catId, cat} and also stores that array under itemClickedDetails.
     * Subcategory names are compared trimmed and case-insensitively; the first match's category
     * is kept. An empty table gives four empty strings.
     */
    public String[] setItemClicked(String category) {

        String[] itemDetails = new String[0];

        groups = new ArrayList<CatSubCat>();
        groups = HomeDBHandler.getAllData(Home.this);

        String subName = "", subId = "", catId = "", cat = "";

        if (groups.size() != 0) {

            // catId and cat are overwritten for every group visited, so after the loops they
            // belong to the group where the match was found. If nothing matches they belong to the
            // last group, subId stays empty and subName holds the last trimmed name compared.
            for (int i = 0; i < groups.size(); i++) {

                for (int j = 0; j < groups.get(i).getmSubCats().size(); j++) {

                    subName = groups.get(i).getmSubCats().get(j).getName().trim();
                    // Example: the category "alpha" and a stored name "Alpha " compare equal after
                    // trim, so subId is taken from that entry and subName gets its untrimmed
                    // "Alpha ".
                    if (subName.equalsIgnoreCase(category)) {
                        subId = groups.get(i).getmSubCats().get(j).getId();
                        subName = groups.get(i).getmSubCats().get(j).getName();
                        Log.d("subName:", "" + subName);
                        break;
                    } else if (subName.equalsIgnoreCase(category)) {

                        subId = groups.get(i).getmSubCats().get(j).getId();
                        subName = groups.get(i).getmSubCats().get(j).getName();
                        break;
                    }
                }


                catId = groups.get(i).getId();
                cat = groups.get(i).getName();

                Log.d("catId:", catId + " , ");
                Log.d("cat:", cat + " , ");
                if (!subId.equals("")) break;
            }
        } else {
            Log.d("GroupsListSize--", "" + groups.size());
        }


        itemDetails = new String[]{subId, subName, catId, cat};

        CommonUtils.setStringArrayPref(Home.this, "itemClickedDetails", itemDetails);
        return itemDetails;
    }


}
