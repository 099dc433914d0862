/*
 * Shows the exam calendar as a list. When the title's stored timestamp is more than an hour old,
 * it starts DownloadService with a DownloadResultReceiver and parses the downloaded text on
 * STATUS_FINISHED. Within the hour, or on STATUS_ERROR, it parses the saved "examcalender.txt"
 * file, or the bundled "exam_calender.json" asset when no file exists.
 * ListParser.exam_calender_parser leaves the parsed list in CommonUtils; on success the adapter is
 * built from it and the timestamp is stored. When offline, nothing is loaded and a toast is shown.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.adapter.Exam_Calender_Adapter;
import com.landevia.jagran.asyncktask.GetTask;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.parser.ListParser;
import com.landevia.jagran.pojo.Exam_Calender;
import com.landevia.jagran.service.DownloadResultReceiver;
import com.landevia.jagran.service.DownloadService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Purpose: Show SSC Exam Calender, refreshed in the background through DownloadService and its result receiver
 */

public class SSC_Exam_Activity extends Activity implements View.OnClickListener, DownloadResultReceiver.Receiver {
    private TextView tvTitle;
    String title = "";
    ArrayList<Exam_Calender> calenderArrayList = new ArrayList<Exam_Calender>();
    private GetTask mGetTask;
    private boolean isResume = false;
    /**
     * The Calendar is created once with the activity, so getTimeInMillis returns that creation
     * time both for the age check and for the stored timestamp.
     */
    private Calendar c = Calendar.getInstance();
    ListView listview;
    /**
     * Static, so the progress bar reference is shared across instances and holds the view of the
     * most recently created one.
     */
    private static ProgressBar pBar;
    int listsize = 0;
    Exam_Calender_Adapter mAdapter;
    ArrayList<Exam_Calender> dataitems;
    int parentListSize = 0;
    String textFromFileString = null;
    private DownloadResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssc_exam_calender);



        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pBar = (ProgressBar) findViewById(R.id.pBar);

        listview = (ListView) findViewById(R.id.listview);

        title = getIntent().getExtras().getString("title");
        if (title != null) {
            tvTitle.setText(title);
        }

        dataitems = new ArrayList<Exam_Calender>();

        if (CommonUtils.checkConnection(this)) {
            CommonUtils.getInstance().setLoading(true);

            long lastLoad = CommonUtils.getLongPref(this, title);
            long now = c.getTimeInMillis();

            // 3600000 ms is one hour; a missing timestamp reads as an old one and starts the
            // download.
            if ((now - lastLoad) > 3600000L) {
                /*Get Api call and store answer in file*/
                Log.d("(After 1 hours)-", "CallIntentService");
                // The receiver is built with a Handler created on the main thread, so
                // onReceiveResult runs on the UI thread, where it can touch views.
                mReceiver = new DownloadResultReceiver(new Handler());
                mReceiver.setReceiver(this);
                Intent intent = new Intent(Intent.ACTION_SYNC, null, this, DownloadService.class);
                // The receiver travels in the intent under the key "receiver", which is how the
                // service reports back to this activity.
                intent.putExtra("receiver", mReceiver);
                startService(intent);
            } else {
                readStoredCalender();
            }

            //Load Ads
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adview);

            LoadAds.getAdmobAds(this,linearLayout,50);
        }else{
            MyToast.getToast(this, getResources().getString(R.string.noInternet));
        }

    }

    /** Shows the stored calendar: within the hour, and when the download fails. */
    private void readStoredCalender() {
        /*Get value from File*/
        try {
            // Reads the file from the app's private storage. FileNotFoundException falls back to
            // the asset; other I/O errors are only logged and leave the list empty.
            InputStream fileInputStream = openFileInput("examcalender.txt");
            textFromFileString = CommonUtils.getInstance().convertInputStreamToString(fileInputStream);
            serverTask(textFromFileString);
        } catch (FileNotFoundException e) {
            try {
                // The bundled asset serves when no file has been saved yet.
                textFromFileString = CommonUtils.getInstance().readFromAssets(this, "exam_calender.json");
                serverTask(textFromFileString);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        if (listview == null) {
            if (CommonUtils.checkConnection(this)) {
                serverTask(textFromFileString);
            } else {
                MyToast.getToast(this, getResources().getString(R.string.noInternet));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetTask != null && mGetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetTask.cancel(true);
        }
    }

    /**Parse the exam list and set adapter in listview
     * @param fileStr
     */
    private void serverTask(String fileStr) {

            ListParser.exam_calender_parser(this, fileStr, new URLResponse() {

                @Override
                public void onReceived(String result) {

                    isResume = true;
                    CommonUtils.getInstance().setLoading(false);
                    // The progress bar is hidden whatever the parse outcome.
                    pBar.setVisibility(View.GONE);
                    if (result.equals("Fail")) {
                        MyToast.getToast(SSC_Exam_Activity.this, getResources().getString(R.string.shlowNetwork));
                    } else {
                        // The timestamp is stored only after a successful parse, so a failed parse
                        // makes the next opening download again.
                        CommonUtils.setLongPref(SSC_Exam_Activity.this, title, c.getTimeInMillis());
                        mAdapter = new Exam_Calender_Adapter(SSC_Exam_Activity.this,CommonUtils.getInstance().getmExam_calenderArrayList());
                        listview.setAdapter(mAdapter);
                    }
                }
            });
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case DownloadService.STATUS_FINISHED:
                // The downloaded text arrives under "result" and goes through the same parse path
                // as the stored file.
                String results = resultData.getString("result");
                Log.d("UpdatedData", "SUCCESS");
                serverTask(results);
                break;
            case DownloadService.STATUS_ERROR:
                /* Handle the error */
                String error = resultData.getString(Intent.EXTRA_TEXT);
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                // After showing the error text from EXTRA_TEXT, the stored file or asset is shown
                // instead of leaving the list empty.
                readStoredCalender();
                break;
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
}
