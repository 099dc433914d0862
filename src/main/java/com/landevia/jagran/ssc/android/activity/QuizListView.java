/*
 * Lists the questions of one test, given by the "testID" and "title" extras, in three tabs: all
 * questions, those with status "W" and those with status "N". onCreate shows a progress dialog and
 * posts showValue. showValue reads the questions from QuesDBHandler, splits them, builds one
 * fragment per list, sets up tab tracking and closes the dialog. Leaving the screen through finish
 * starts QuestionBank with "load" set to "Yes" in a new task.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevia.jagran.adapter.QuestionPagerAdapter;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.fragments.AllQFragment;
import com.landevia.jagran.fragments.UnAQFragment;
import com.landevia.jagran.fragments.WQFragment;
import com.landevia.jagran.pojo.QuizItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuizListView extends AppCompatActivity {
    private String testID;
    private String title;
    /**
     * Static, so any other instance of this screen shares it. showDialog replaces it on each call.
     */
    private static ProgressDialog mProgress;
    private ViewPager mViewPager;
    TabLayout tabLayout;
    ImageView title_back;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_list_view);
        title_back = findViewById(R.id.title_back);

        title = getIntent().getStringExtra("title");
        testID = getIntent().getStringExtra("testID");
        // The dialog is shown first and the UI is built 500 ms later on the main thread. This lets
        // the dialog appear before the database read and the fragment setup. showValue closes it
        // when it ends. onDestroy drops the task and closes the dialog if the screen goes first.
        showDialog();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showValue();
            }
        }, 500);

    }

    /**
     * Builds the whole visible screen. It runs once, from the delayed post, after setContentView
     * has run.
     */
    private void showValue() {

        CommonUtils.setScreenTracking_NewTC(this, " Quiz ListView  " + title);

        title_back.setVisibility(View.VISIBLE);
        // The back arrow starts QuestionBank itself and then calls super.finish(). This skips the
        // overridden finish, so QuestionBank is not started a second time.
        title_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(QuizListView.this, QuestionBank.class);
                mIntent.putExtra("load", "Yes");
                startActivity(mIntent);
                QuizListView.super.finish();
            }
        });


        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.container);
        setupViewPager(mViewPager);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions follow the order of the addFrag calls in setupViewPager: 0 is all
                // questions, 1 is status "W", 2 is status "N".
                switch (tab.getPosition()) {
                    case 0:
                        CommonUtils.getInstance().setScreenTracking(QuizListView.this, "All  Questions");
                        break;
                    case 1:
                        CommonUtils.getInstance().setScreenTracking(QuizListView.this, "Incorrectly  Answered");
                        break;
                    case 2:
                        CommonUtils.getInstance().setScreenTracking(QuizListView.this, "Unattempted  Questions");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        closeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs before the 500 ms post fires, so the back arrow is made visible here as
        // well as in showValue.
        title_back.setVisibility(View.VISIBLE);

    }

    /**
     * Reads all questions of testID once and splits them in a single pass. Status "W" goes to the
     * second list and "N" to the third; any other status appears only under All. Each tab label
     * shows its list size: 40 questions with 7 marked "W" give "All  Questions\n (40)" and
     * "Incorrectly  Answered\n ( 7)".
     */
    private void setupViewPager(ViewPager viewPager) {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager());
        List<QuizItem> mQuizItems = QuesDBHandler.getAllData(this, testID);
        List<QuizItem> mWQuizItems = new ArrayList<>();
        List<QuizItem> mUQuizItems = new ArrayList<>();
        for (int n = 0; n < mQuizItems.size(); n++) {
            if (mQuizItems.get(n).getStatus().equals("W"))
                mWQuizItems.add(mQuizItems.get(n));
            else if (mQuizItems.get(n).getStatus().equals("N"))
                mUQuizItems.add(mQuizItems.get(n));
        }
        adapter.addFrag(AllQFragment.newInstance(this, mQuizItems, testID, title), "All  Questions\n (" + mQuizItems.size() + ")");
        adapter.addFrag(WQFragment.newInstance(this, mWQuizItems, testID, title), "Incorrectly  Answered\n ( " + mWQuizItems.size() + ")");
        adapter.addFrag(UnAQFragment.newInstance(this, mUQuizItems, testID, title), "Unattempted  Questions\n (" + mUQuizItems.size() + ")");
        viewPager.setAdapter(adapter);
    }

    /**
     * Creates a new dialog on each call. Touching outside does not dismiss it, and any exception
     * while showing it is ignored.
     */
    private void showDialog() {
        try {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("Please wait...");
            mProgress.setCanceledOnTouchOutside(false);
            if (mProgress != null && (!mProgress.isShowing())) {
                mProgress.show();
            }
        } catch (NullPointerException e) {
        } catch (Exception ee) {
        }
    }

    /**
     * Does nothing when no dialog is showing, so onDestroy can call it after showValue already
     * closed the dialog.
     */
    private void closeDialog() {
        try {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        } catch (NullPointerException e) {
        } catch (Exception ee) {
        }
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every finish, including back, also starts QuestionBank with load "Yes". The NEW_TASK,
     * CLEAR_TASK and CLEAR_TOP flags make it the only activity left in the task.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent(this, QuestionBank.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load", "Yes");
        startActivity(intent);
    }
    /**
     * Cache directory requests made through this activity are answered by the application context.
     */
    @Override
    public File getCacheDir()
    {
        return getApplicationContext().getCacheDir();
    }

}
