/*
 * Groups app-wide helpers with a shared in-memory holder. Static methods read and write typed
 * values in one private SharedPreferences file named by the R.string.pref resource, so every key
 * used here lands in that same file. Other static methods check network state, send analytics
 * screen and event hits through the application's default tracker, mark bookmark icons from the
 * article database, and set up a content widget whose item clicks open LoadHtml. Instance fields,
 * reached through getInstance, carry test, quiz, category, list and login state from one screen to
 * the next. Two static flags and two static maps are shared directly.
 */
package com.landevia.jagran.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landevia.jagran.db.ArticalDBHandler;
import com.landevia.jagran.pojo.Categories;
import com.landevia.jagran.pojo.Exam_Calender;
import com.landevia.jagran.pojo.ListItems;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.pojo.TestItem;
import com.landevia.jagran.pojo.TitleUrl;
import com.landevia.jagran.pojo.Type;
import com.landevia.jagran.ssc.android.activity.LoadHtml;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.SSCApplication;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaDetectAdEventsListener;
import com.taboola.android.listeners.TaboolaEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    /**
     * Holds the one instance that getInstance hands out; it stays null until the first getInstance
     * call.
     */
    private static CommonUtils ourInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Because of
     * this, instance state set on one screen is still there when a later screen reads it.
     */
    public static CommonUtils getInstance() {

        if (ourInstance == null)
            ourInstance = new CommonUtils();

        return ourInstance;
    }

    /**
     * Stores an array as a size key plus one key per index. For example, key "exams" with
     * {"a","b"} writes exams_size=2, exams_0="a" and exams_1="b". A later, shorter array rewrites
     * the size but leaves the higher indexed keys in place. getStringArrayPref never reads them,
     * because it stops at the stored size. A null array throws on str.length before anything is
     * written.
     */
    public static void setStringArrayPref(Context context, String key, String[] str) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = myPref.edit();
        edit.putInt(key + "_size", str.length);
        for (int i = 0; i < str.length; i++)
            edit.putString(key + "_" + i, str[i]);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called next already sees the new values.
        edit.apply();
    }

    /**
     * Rebuilds the array written by setStringArrayPref. If nothing was stored, the size falls back
     * to 0 and an empty array comes back. A missing element key leaves null in its slot.
     */
    public static String[] getStringArrayPref(Context context, String key) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        int size = myPref.getInt(key + "_size", 0);
        String str[] = new String[size];
        for (int i = 0; i < size; i++)
            str[i] = myPref.getString(key + "_" + i, null);
        return str;
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        // Falls back to the text of the R.string.empty resource when the key is absent. The
        // three-argument overload uses the caller's default instead.
        return myPref.getString(key, context.getResources().getString(R.string.empty));
    }
    public static void setBoolPref(Context context, String key, boolean b) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    public static void setStringPref(Context context, String key, String strVal) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putString(key, strVal);
        editor.apply();
    }

    public static void setLongPref (Context context,String key,long val){
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putLong(key,val);
        editor.apply();
    }

   public static long getLongPref(Context context,String key){
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        // Returns 0 when the key was never set.
        return myPref.getLong(key,0l);
    }

    /**
     * Writes an int under key, exactly as setIntPref does; values written by either one can be
     * read by getPref or by getIntPref.
     */
    public static void setPref(Context context, String key, int val) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static Integer getPref(Context context, String key, int i) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        // The default i is returned only when the key is absent. The result is boxed to Integer.
        return myPref.getInt(key, i);
    }

    public static Boolean getBoolPref(Context context, String key, boolean d) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        return myPref.getBoolean(key, d);
    }

    public static String getStringPref(Context context, String key, String strDef) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        return myPref.getString(key, strDef);
    }

    public static Integer getIntPref(Context context, String key) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        // Defaults to 0; the overload below takes the default from the caller.
        return myPref.getInt(key, 0);
    }

    /**
     * Removes the key whether or not it exists, and saves asynchronously like the setters.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.remove(key);
        editor.apply();
    }
    /**
     * Removes the key only when it is present. It saves with commit(), which writes synchronously
     * and blocks the caller until the write ends, unlike the apply() calls elsewhere.
     */
    public static void cleanPref(Context context,String key){

        SharedPreferences myPref_Count = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);

        if (myPref_Count.contains(key)){
            Log.d("titleInPref--",""+key);
            SharedPreferences.Editor editor = myPref_Count.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Deletes every key whose name contains "_count", "_str" or "Home" anywhere, with
     * case-sensitive matching. Each removal is committed separately. For example, "quiz_count",
     * "Home_time" and "title_string" are removed, while "home_time" is kept. All other keys, such
     * as array "_size" entries, are left as they are.
     */
    public static void cleanCount_strPref(Context context) {

       String str_long = "";
       String str_count = "";
       String str_str = "";

        SharedPreferences myPref_Count = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);

        Map<String,?> keys = myPref_Count.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            Log.d("map values",entry.getKey() + ": " +
                    entry.getValue().toString());

            // A key that matches more than one pattern is removed again by the later checks;
            // removing a key that is already gone has no effect.
            if (entry.getKey().toString().contains("_count")){
                str_count = entry.getKey().toString();
                SharedPreferences.Editor editor = myPref_Count.edit();
                editor.remove(str_count);
                editor.commit();
            }
            if (entry.getKey().toString().contains("_str")){
                str_str = entry.getKey().toString();
                SharedPreferences.Editor editor = myPref_Count.edit();
                editor.remove(str_str);
                editor.commit();
            }
            if(entry.getKey().toString().contains("Home")){
                Log.d("cleanTime--","cleanTime");
                str_long = entry.getKey().toString();
                SharedPreferences.Editor editor = myPref_Count.edit();
                editor.remove(str_long);
                editor.commit();
            }

        }
   }

    public static void setIntPref(Context context, String key, int val) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPref.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static Integer getIntPref(Context context, String key, int defaultVal) {
        SharedPreferences myPref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        return myPref.getInt(key, defaultVal);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Any exception
     * thrown while asking, for example a null manager, leaves the result false.
     */
    public static boolean checkConnection(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isConnected())
                isConnected = true;
            else
                isConnected = false;
        } catch (Exception e) {
        }
        return isConnected;
    }


    /**
     * Public and also reachable through accessors. The setter stores the caller's list reference,
     * so changes the caller makes later also show here.
     */
    public ArrayList<Type> mTypes = new ArrayList<>();

    public void setmTypes(ArrayList<Type> mTypes) {
        this.mTypes = mTypes;
    }

    public ArrayList<Type> getmTypes() {
        return mTypes;
    }


    /**
     * Static maps shared by every caller and kept for the life of the process; nothing in this
     * class reads or clears them.
     */
    public static HashMap<Integer, Boolean> hashMap = new HashMap<>();
    public static HashMap<Integer, String> mapChoise = new HashMap<>();

    /**
     * Expects at least four entries, in this order: screen name, category, action, label. The
     * context must be an Activity whose application is SSCApplication. Only NullPointerException
     * is caught, so a ClassCastException or a too-short array reaches the caller.
     */
    public static void setEventTracking(Context context, String[] contents) {
        try {
            Activity mActivity = (Activity) context;
            Tracker mTracker;
            SSCApplication application = (SSCApplication) mActivity.getApplication();
            mTracker = application.getDefaultTracker();
            // The screen name stays set on the shared tracker, so later hits sent through it carry
            // this name too.
            mTracker.setScreenName(contents[0]);
            Log.d("Event_Tracking---",contents[0]);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(contents[1])
                    .setAction(contents[2])
                    .setLabel(contents[3])
                    .build());
        } catch (NullPointerException e) {

        }
    }

    /**
     * Only contents[0] is used and any extra arguments are ignored. Calling it with no arguments
     * throws ArrayIndexOutOfBoundsException, which is not caught.
     */
    public static void setScreenTracking(Context context, String... contents) {
        try {
            Activity mActivity = (Activity) context;
            Tracker mTracker;
            SSCApplication application = (SSCApplication) mActivity.getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName(contents[0]);
            Log.d("ScreenTracking---",contents[0]);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (NullPointerException e) {

        }
    }


    /**
     * Same screen hit as setScreenTracking, but it takes exactly one name, so it can't fail on an
     * empty argument list.
     */
    public static void setScreenTracking_NewTC(Context context, String ScreenName) {
        try {
            Activity mActivity = (Activity) context;
            Tracker mTracker;
            SSCApplication application = (SSCApplication) mActivity.getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName(ScreenName);
            Log.d("ScreenTracking---",ScreenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (NullPointerException e) {

        }
    }


    /**
     * Per-instance state starts empty or false and lives as long as the singleton; the getters and
     * setters below simply read and replace these values.
     */
    private String testID = "";
    private boolean isLoading = false;
    private boolean isLogin = false;
    private boolean isLoginBlank = false;
    private boolean isAdded = false;
    private boolean isSelectedArticle = false;
    private boolean isSelectedQuize = false;

    /**
     * Public static flag with no accessor in this class; any caller may read or change it
     * directly.
     */
    public static boolean isNotDissmis = false;

    /**
     * Static, so the instance accessors isFromNotification and setFromNotification and any direct
     * access all share one value.
     */
    public static boolean fromNotification = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    private int questionCount;

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    private ArrayList<Categories> mCategories = new ArrayList<Categories>();

    public ArrayList<Categories> getmCategories() {
        return mCategories;
    }

    public void setmCategories(ArrayList<Categories> mCategories) {
        this.mCategories = mCategories;
    }

    private List<QuizItem> mQuizItems = new ArrayList<>();

    public List<QuizItem> getmQuizItems() {
        return mQuizItems;
    }

    public void setmQuizItems(List<QuizItem> mQuizItems) {
        this.mQuizItems = mQuizItems;
    }

    private int rows;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    private int listCount;

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    private ArrayList<ListItems> listItems = new ArrayList<>();

    public ArrayList<ListItems> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<ListItems> listItems) {
        this.listItems = listItems;
    }

    /**
     * Reads and writes the same listItems field as getListItems and setListItems, so both pairs
     * work on one list.
     */
    public ArrayList<ListItems> getListItemsAfterParse() {
        return listItems;
    }

    public void setListItemsAfterParse(ArrayList<ListItems> listItems) {
        this.listItems = listItems;
    }

    private String articleID = "";

    /**
     * Returns articleID, which is an empty string until setID is called.
     */
    public String getID() {
        return articleID;
    }

    public void setID(String ID) {
        this.articleID = ID;

    }

    private int startNum = 0;

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private boolean isRetry = false;

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    private boolean isPayment = false;

    public boolean isPayment() {
        return isPayment;
    }

    public void setPayment(boolean payment) {
        isPayment = payment;
    }


    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean s_fromNotification) {
        fromNotification = s_fromNotification;
    }

    private boolean isFree = false;

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Package-private and null until setItemModel runs, so getItemModel returns null before then.
     */
    TestItem objTestItem ;

    public  TestItem getItemModel(){
        return objTestItem;
    }

    public void setItemModel(TestItem testItem){
        this.objTestItem = testItem;
    }

    //Get Device Id
    public String getDeviceUniqueID(Context mContext){
        // On API 23 (M) and above it reads Settings.Secure.ANDROID_ID. Below that it calls
        // TelephonyManager.getDeviceId, which needs the READ_PHONE_STATE permission.
        String device_unique_id="";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            device_unique_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        }else{
            TelephonyManager telephonyManager = (TelephonyManager)  mContext.getSystemService(Context.TELEPHONY_SERVICE);
            device_unique_id=telephonyManager.getDeviceId();
        }
        return  device_unique_id;

    }

    /**
     * Only a setter exists here; the list is replaced by reference.
     */
    private ArrayList<TitleUrl> mPrevPapaer = new ArrayList<TitleUrl>();

    public void setmPrevPapaer(ArrayList<TitleUrl> prevPapers) {
        this.mPrevPapaer = prevPapers;
    }

    private ArrayList<Exam_Calender> mExam_calenderArrayList = new ArrayList<Exam_Calender>();

    public ArrayList<Exam_Calender> getmExam_calenderArrayList() {
        return mExam_calenderArrayList;
    }

    public void setmExam_calenderArrayList(ArrayList<Exam_Calender> mExam_calenderArrayList) {
        this.mExam_calenderArrayList = mExam_calenderArrayList;
    }



    /**
     * Reads the flag written by setChkArticle; isChkSelectedQuize and setChkQuize form a matching
     * pair for quizzes.
     */
    public boolean isChkSelectedArticle() {
        return isSelectedArticle;
    }

    public void setChkArticle(boolean chkArticle) {
        this.isSelectedArticle = chkArticle;
    }

    public boolean isChkSelectedQuize() {
        return isSelectedQuize;
    }

    public void setChkQuize(boolean chkQuize) {
        this.isSelectedQuize = chkQuize;
    }

    public boolean isLoginBlank() {
        return isLoginBlank;
    }

    public void setLoginBlank(boolean loginBlank) {
        this.isLoginBlank = loginBlank;
    }

    //Common function to convert Stream in to String
    public String convertInputStreamToString(InputStream inputStream) throws IOException{
        // Joins lines with no separators, so the text "a\nb" becomes "ab". Bytes are decoded with
        // the platform default charset. The stream is closed after the last line is read.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        if(null!=inputStream)
            inputStream.close();

        return result;
    }

    //Reads a text file from the assets into one string, without line breaks
    public String readFromAssets(Context context, String name) throws IOException
    {
        // The name is a path inside the app's assets. A missing asset throws an IOException from
        // open(). Closing the reader also closes the asset stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
        StringBuilder sb = new StringBuilder();
        String mLine = reader.readLine();
        while (mLine != null)
        {
            sb.append(mLine);
            mLine = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Shows the widget, points it at pageUrl, starts fetching content, and then installs the
     * listeners. The return value comes from the widget's current height. requestLayout only
     * schedules a new layout, so the result is true only when the widget already had a positive
     * height from an earlier layout; a height of 0 returns false.
     */
    public static boolean callTaboola(final Context context, TaboolaWidget taboolaWidget, String pageUrl) {
        boolean ishight = false;
        taboolaWidget.setVisibility(View.VISIBLE);
        taboolaWidget.setPageUrl(pageUrl);
        taboolaWidget.fetchContent();
        taboolaWidget.requestLayout();

        // Both ad callbacks are empty, so receiving an ad or failing to get one changes nothing
        // here.
        taboolaWidget.setTaboolaDetectAdEventsListener(new TaboolaDetectAdEventsListener() {
            @Override
            public void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget) {

            }

            @Override
            public void onTaboolaDidFailAd(String errorMessage) {

            }
        });

        taboolaWidget.setTaboolaEventListener(new TaboolaEventListener() {
            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {
            }

            // Opens LoadHtml with the clicked uri set both as the intent action and as the "url"
            // extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoadHtml on the back stack and
            // clears the activities above it. The captured context must be able to start
            // activities.
            @Override
            public boolean taboolaViewItemClickHandler(String uri, boolean organic) {
                Intent intent = new Intent(context, LoadHtml.class);
                intent.setAction(uri);
                intent.putExtra("url", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return false;
            }
        });
        // A height of 0 matches neither branch, so ishight keeps its initial false.
        if (taboolaWidget.getHeight() > 0) {
            ishight = true;
        } else if (taboolaWidget.getHeight() < 0) {
            ishight = false;
        }

        return ishight;
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the name;
     * otherwise it returns true.
     */
    public boolean isPackageExisted(String targetPackage, Context context){
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Apostrophes in the title are replaced with spaces before the database lookup, so "SSC's" is
     * looked up as "SSC s". A count of 0 shows the empty icon and any other count shows the filled
     * one. When isart is false the icon is left alone. Any exception, including a null title or a
     * null isart, is swallowed and the icon stays unchanged.
     */
    public static void checkbookMark(Context context, ListItems model, ImageView imageView, Boolean isart) {
       try {
           int count = ArticalDBHandler.isAvailable(context, model.getTitle().replace("'", " "));

           if (isart){
               if (count == 0) {
                   imageView.setImageResource(R.mipmap.bookmark_icon);
               } else {
                   imageView.setImageResource(R.mipmap.bookmark_fill);
               }
           }

       }catch (Exception e){

       }
    }






}
