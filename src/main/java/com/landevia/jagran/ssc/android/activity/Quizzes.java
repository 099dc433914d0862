/*
 * Runs a timed-free multiple-choice quiz: it takes the question list held by the CommonUtils
 * singleton and shows it in a ViewPager, with one QuizFragment per question. Each fragment draws
 * its question and four options inside a MathWebView by calling page JavaScript functions once the
 * page has loaded. Answers picked inside the page come back through the "Android" JavaScript
 * interface, which records the answered flag, the chosen option and correctness in static maps and
 * writes an R or W status through QuesDBHandler. The activity and its fragments share state
 * through static fields, above all index, the current pager position. onCreate shows a progress
 * dialog and posts loadView 100 ms later; the last Next, Back or the header exit dialog opens
 * Result_TC and resets isClicked and index.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.LoadAds;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.db.SavedQDBHelper;
import com.landevia.jagran.fragments.ExitFromQuiz;
import com.landevia.jagran.fragments.Review_Dialog;
import com.landevia.jagran.library.MathWebView;
import com.landevia.jagran.pojo.QuizItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Almost every field is static so that the static nested QuizFragment can reach the views, the
 * question list and the current position without holding a reference to the activity.
 */
public class Quizzes extends AppCompatActivity {

    /**
     * Current pager position. loadView seeds it from the start number, onPageSelected keeps it in
     * sync, and it is reset to 0 when the quiz ends. Buttons and JavaScript callbacks in every
     * fragment read this value rather than their own position.
     */
    private static int index = 0;
    private static TextView tvTitle;
    /**
     * Read from the "stage" intent extra with a default of 1 and only forwarded to Result_TC.
     */
    private static int stage = 1;
    private static String strTitle = "";
    private static Activity mContext;
    /**
     * Replaced in loadView by the list held by CommonUtils. The adapter's page count and every
     * position lookup depend on it.
     */
    private static List<QuizItem> mQuizItems = new ArrayList<QuizItem>();
    /**
     * Per-position flag telling whether a question has been answered. loadView sets it to false
     * for each position, JsInterface.returnValue updates it, and setQuesAns passes it to the page
     * so a revisited question keeps its state.
     */
    private static HashMap<Integer, Boolean> isClicked;
    private static TextView tv_Submit;
    private static String testID = "";
    private static ImageView title_back;
    private static ViewPager mViewPager;
    private static LinearLayout btNext, btPrev;
    private static QuizItem quizItem;
    private static TextView textNext;
    private static ImageView iconNext;
    private LinearLayout layoutBottom;
    private static TextView tvBuyNow;
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        tv_Submit = (TextView) findViewById(R.id.tv_Submit);
        tv_Submit.setVisibility(View.VISIBLE);
        title_back = (ImageView) findViewById(R.id.imgBack);
        tv_Submit.setVisibility(View.VISIBLE);
        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        // Kept static so that QuizFragment.showExit can show the exit dialog without its own
        // activity reference.
        manager = getSupportFragmentManager();

        // The bottom layout appears only in retry mode. Its visibility also decides which
        // container gets the banner ad further down.
        if (CommonUtils.getInstance().isRetry())
            layoutBottom.setVisibility(View.VISIBLE);
        else
            layoutBottom.setVisibility(View.GONE);

        // The dialog is shown first and the pager is built in a runnable posted 100 ms later, so
        // the dialog is on screen while loadView works. loadView closes it again.
        showDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Now fill the values here
                System.gc();
                loadView();
            }
        }, 100);

        if (layoutBottom.getVisibility() == View.VISIBLE)
            LoadAds.getAdmobAds_Quizzes(this, (LinearLayout) findViewById(R.id.adview_inner), 50);
        else
            LoadAds.getAdmobAds_Quizzes(this, (LinearLayout) findViewById(R.id.adview), 50);


    }

    /**
     * Sets the payment flag in CommonUtils and closes the quiz without opening the results screen.
     */
    public void buyNow(View v) {
        CommonUtils.getInstance().setPayment(true);
        finish();

    }

    /**
     * Reads the intent extras, resets the shared answer maps, takes the question list and installs
     * the pager. With an empty list it sends the user Home instead.
     */
    private void loadView() {
        CommonUtils.setScreenTracking_NewTC(Quizzes.this, " Quiz " + strTitle);
        QuesDBHandler.updateStatus(this);
        // New maps keyed by question position, one for the chosen option and one for correctness.
        // They are replaced on each load so answers from an earlier quiz do not carry over.
        CommonUtils.mapChoise = new LinkedHashMap<Integer, String>();
        CommonUtils.hashMap = new LinkedHashMap<Integer, Boolean>();
        strTitle = getIntent().getStringExtra("title");
        // The header shows at most 14 characters. For example, "General Awareness Test" (22
        // characters) is shown as "General Awaren", while a shorter title is shown whole.
        tvTitle.setText(strTitle.substring(0, Math.min(14, strTitle.length())));
        testID = getIntent().getStringExtra("testID");
        stage = getIntent().getIntExtra("stage", 1);
        // Marks this test as played by storing "true" under a preference key built from "play"
        // plus the test id.
        CommonUtils.getInstance().setStringPref(Quizzes.this, "play" + testID, "true");
        isClicked = new HashMap<>();
        CommonUtils.getInstance().setStartNum(getIntent().getIntExtra("start", 0));
        mQuizItems = CommonUtils.getInstance().getmQuizItems();
        mContext = this;
        // With no questions loaded it shows a toast, opens Home with the extra load=Yes, dismisses
        // the progress dialog and finishes. The adapter is never installed on this path.
        if (mQuizItems.size() == 0) {
            MyToast.getToast(this, "Please Download the test first");
            Intent intent = new Intent(this, Home.class);
            intent.putExtra("load", "Yes");
            startActivity(intent);
            closeDialog();
            finish();

        } else {
            // Every position gets a false entry here, so the isClicked.get(index) lookup in the
            // Show Answer handler finds a value for each question.
            for (int n = 0; n < mQuizItems.size(); n++) {
                Log.d("Item: " + n, "" + mQuizItems.get(n).getQuestionText());
                isClicked.put(n, false);
            }
            mViewPager.setAdapter(new QuizeAdapter(getSupportFragmentManager()));
            // index is set to the start number before the page listener is added, so fragments
            // created for the first page already see the right position.
            index = CommonUtils.getInstance().getStartNum();
            mViewPager.setCurrentItem(index);
            // onPageSelected is the only place that moves index while swiping. Without it, the
            // JavaScript callbacks and the Prev/Next buttons would act on a stale question.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    CommonUtils.getInstance().setScreenTracking(Quizzes.this, "OnSwipe Quize");
                    index = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The progress dialog stays up for one more second after the pager is set, then a
            // swipe hint toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    MyToast.getToast(Quizzes.this, "Swipe left for next question ");
                }
            }, 1000);
        }
    }

    /**
     * Creates a new QuizFragment for each page and passes its position in the arguments Bundle.
     */
    public class QuizeAdapter extends FragmentStatePagerAdapter {
        public QuizeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is called on a throwaway instance and returns yet another new fragment.
            // Only the "position" argument tells the pages apart.
            QuizFragment fragment = new QuizFragment().newInstance();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and recreate every page when the
            // adapter data changes, instead of keeping the old fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count follows the static list, so it reads 0 while that list is null.
            return mQuizItems != null ? mQuizItems.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back does not leave at once: it shows the exit confirmation, and only a "finish" reply
        // opens Result_TC with the title, test id and stage.
        ExitFromQuiz mDialog = ExitFromQuiz.newInstance(Quizzes.this, true, new URLResponse() {
            @Override
            public void onReceived(String s) {
                if (s.equals("finish")) {
                    Intent mIntent = new Intent(Quizzes.this, Result_TC.class);
                    mIntent.putExtra("strTitle", strTitle);
                    mIntent.putExtra("testId", testID);
                    mIntent.putExtra("stage", stage);
                    startActivity(mIntent);
                    // The clicked map and index are reset before finishing, because they are
                    // static and would otherwise survive into the next quiz.
                    isClicked = new HashMap<Integer, Boolean>();
                    index = 0;
                    finish();
                }

            }
        }, getResources().getString(R.string.exitquiz));
        mDialog.show(getSupportFragmentManager(), "Exit");
    }

    private static FragmentManager manager;

    /**
     * One page of the quiz. It builds its views, loads the question into the web view, and handles
     * bookmark, Show Answer, Report, Prev/Next and the header buttons.
     */
    public static class QuizFragment extends Fragment implements View.OnClickListener {

        private MathWebView tvQuestion;
        private TextView tvSwipe;
        private RelativeLayout layoutExplanation;
        private ImageView imgBokmark, imgSwape;
        /**
         * Static, so it is shared by all fragment instances and overwritten each time a page
         * inflates its layout.
         */
        private static View rootView;
        private Bundle args;
        private ProgressDialog m_Progress;
        private ScrollView scrollQuize;
        Intent mIntent = null;
        String text = "";

        public QuizFragment newInstance() {
            QuizFragment fragment = new QuizFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.inflate_quize_play, container, false);
            tvQuestion = (MathWebView) rootView.findViewById(R.id.tvQuestion);
            tvSwipe = (TextView) rootView.findViewById(R.id.tvSwipe);
            imgSwape = (ImageView) rootView.findViewById(R.id.imgSwape);
            scrollQuize = (ScrollView) rootView.findViewById(R.id.scrollQuize);
            // These navigation views are static activity fields, so each onCreateView re-points
            // them at the page that inflated most recently.
            btNext = (LinearLayout) rootView.findViewById(R.id.btNext);
            btPrev = (LinearLayout) rootView.findViewById(R.id.btPrev);
            textNext = (TextView) rootView.findViewById(R.id.textNext);
            iconNext = (ImageView) rootView.findViewById(R.id.iconNext);
            TextView tvQuestCounts = (TextView) rootView.findViewById(R.id.tvQuestCounts);
            imgBokmark = (ImageView) rootView.findViewById(R.id.imgBokmark);
            layoutExplanation = (RelativeLayout) rootView.findViewById(R.id.layoutExplanation);


            btNext.setOnClickListener(this);
            btPrev.setOnClickListener(this);
            // This first check uses the shared index. It is then overridden below by the check
            // against this page's own position.
            if (index == 0)
                btPrev.setVisibility(View.GONE);

            rootView.findViewById(R.id.llreportquest).setOnClickListener(this);
            rootView.findViewById(R.id.llbookmark).setOnClickListener(this);
            rootView.findViewById(R.id.llShowAnswer).setOnClickListener(this);
            // The activity's header back and submit views get this fragment as their click
            // listener. Whichever page was created last handles them.
            title_back.setOnClickListener(this);
            tv_Submit.setOnClickListener(this);
            imgSwape.setOnClickListener(this);


            reviewQuestion(getArguments().getInt("position"));

            // The counter shown is 1-based. For example, position 4 in a 20-question list shows
            // "5/20".
            tvQuestCounts.setText(getArguments().getInt("position") + 1 + "/" + mQuizItems.size());

            if (getArguments().getInt("position") == 0)
                btPrev.setVisibility(View.GONE);
            else
                btPrev.setVisibility(View.VISIBLE);

            // On the last page the Next button loses its arrow and reads as submit. The btNext
            // handler then opens the results screen instead of moving the pager.
            if (getArguments().getInt("position") == mQuizItems.size() - 1) {
                iconNext.setVisibility(View.GONE);
                textNext.setText(getResources().getString(R.string.submit));
            } else {
                textNext.setText("Next  ");
                iconNext.setVisibility(View.VISIBLE);
            }

            return rootView;
        }

        /**
         * Shows a filled bookmark icon when SavedQDBHelper reports a count above 0 for this
         * question's id. Any exception is only logged, and the icon is then left unchanged.
         */
        private void checkBookmark(int position) {
            // Check if Question is already Bookmarked or not
            try {
                if (SavedQDBHelper.isAvailable(mContext, mQuizItems.get(position).getId()) > 0) {
                    imgBokmark.setBackgroundResource(R.mipmap.book_mark_q);
                } else {
                    imgBokmark.setBackgroundResource(R.mipmap.book_mark_without_fill_q);
                }
            } catch (Exception e) {
                Log.e("Error:", "" + e.getMessage());
            }

        }

        /**
         * Builds the explanation HTML and attaches a client that fills the page once it has
         * loaded. A position of -1 does nothing.
         */
        private void setQuesAns(final int position) {
            if (position == -1)
                return;
            checkBookmark(position);
            tvQuestion.getSettings().setJavaScriptEnabled(true);
            try {
                if (mQuizItems.get(position).getmExplanation().length() > 0) {
                    // Double quotes are turned into &quot; because the text is later placed inside
                    // a double-quoted JavaScript string. When a question has no explanation, text
                    // keeps its previous value.
                    text = "<font color=#006064><b>Explanation: </b> </font> <font color=#4C4C4C>" + mQuizItems.get(position).getmExplanation().replaceAll("\"", "&quot;") + "</font>";

                }
            } catch (Exception e) {
                Log.d("Exception--", "" + e.getMessage());
            }

            tvQuestion.setText(0);

            // After loading, the page is filled through javascript: URLs in a fixed order. First
            // come the clicked state and the earlier choice, then the question, the four options
            // with their answer flags and the explanation. The MathJax configuration and the
            // typeset call come last, so they run over the text just inserted.
            tvQuestion.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mQuizItems == null || mQuizItems.size() == 0)
                        return;
                    try {
                        // An unanswered question sends the literal string "null" as its choice,
                        // because mapChoise has no entry yet. For example, the call becomes
                        // setClicked("false","null").
                        view.loadUrl("javascript:setClicked(\"" + isClicked.get(position) + "\",\"" + CommonUtils.mapChoise.get(position) + "\")");
                        view.loadUrl("javascript:setQuestion(\"" + mQuizItems.get(position).getQuestionText().replaceAll("\"", "&quot;") + "\")");
                        // Exactly four choices are read, at indexes 0 to 3. A question with fewer
                        // choices throws here; the empty catch swallows it and the remaining calls
                        // are skipped.
                        view.loadUrl("javascript:setOpt1(\"" + mQuizItems.get(position).getmChoises().get(0).getOption().replaceAll("\"", "&quot;") + "\",\"" + mQuizItems.get(position).getmChoises().get(0).getAnswer() + "\")");
                        view.loadUrl("javascript:setOpt2(\"" + mQuizItems.get(position).getmChoises().get(1).getOption().replaceAll("\"", "&quot;") + "\",\"" + mQuizItems.get(position).getmChoises().get(1).getAnswer() + "\")");
                        view.loadUrl("javascript:setOpt3(\"" + mQuizItems.get(position).getmChoises().get(2).getOption().replaceAll("\"", "&quot;") + "\",\"" + mQuizItems.get(position).getmChoises().get(2).getAnswer() + "\")");
                        view.loadUrl("javascript:setOpt4(\"" + mQuizItems.get(position).getmChoises().get(3).getOption().replaceAll("\"", "&quot;") + "\",\"" + mQuizItems.get(position).getmChoises().get(3).getAnswer() + "\")");
                        view.loadUrl("javascript:setExp(\""+text+"\")");
                        // Configures MathJax to read $…$ and \(…\) as inline math and $$…$$ and
                        // \[…\] as display math. It also turns on automatic line breaking and
                        // left-aligned display equations.
                        view.loadUrl("javascript:MathJax.Hub.Config({\n" +
                                "\t\t\t\t\tCommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                                "\t\t\t\t\t\"HTML-CSS\": { linebreaks: { automatic: true } , preferredFont: \"STIX\"},\n" +
                                "\t\t\t\t\textensions: [\"tex2jax.js\"],messageStyle:\"none\",\n" +
                                "\t\t\t\t\tjax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],\n" +
                                "\t\t\t\t\ttex2jax: {\n" +
                                "\t\t\t\t\tinlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                                "\t\t\t\t\tdisplayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ]}});");
                        view.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");

                    } catch (Exception e) {
                    }


                }
            });
            // The page reaches the JsInterface methods below through the global object "Android".
            tvQuestion.addJavascriptInterface(new JsInterface(), "Android");
        }

        /**
         * Each callback stores its result under the shared index, not under the fragment's own
         * position. It is therefore filed under whichever question the pager currently shows.
         */
        class JsInterface {
            @JavascriptInterface
            public void returnValue(String var) {
                isClicked.put(index, Boolean.valueOf(var));
            }

            @JavascriptInterface
            public void returnOptValue(String var) {
                // Drops the first six characters of the value from the page. showRateDialog later
                // parses what remains with Integer.parseInt and uses it as an index into the
                // choices, so it must be a 0-based number.
                CommonUtils.mapChoise.put(index, var.substring(6, var.length()));

            }

            @JavascriptInterface
            public void printValue(String var) {
                Log.e("var", var + "  index   " + index);
            }

            /**
             * Parses "true" or "false" from the page and records it in the correctness map. It
             * then writes status "R" or "W" for the current question through QuesDBHandler.
             */
            @JavascriptInterface
            public void returnLogValue(String var) {
                Boolean isRight = Boolean.valueOf(var);
                CommonUtils.getInstance().hashMap.put(index, isRight);
                if (isRight == true) {
                    QuesDBHandler.updateStatusInfo(mContext, "R", mQuizItems.get(index).getId());
                } else if (isRight == false) {
                    QuesDBHandler.updateStatusInfo(mContext, "W", mQuizItems.get(index).getId());
                }
            }
        }


        /**
         * Toggles the bookmark while fewer than 10100 questions are saved. A saveData result of -1
         * is treated as already saved, so the row is deleted and the icon is emptied. At the limit
         * only a toast is shown.
         */
        private void saveQuestion() {
            if (SavedQDBHelper.getCount(mContext) < 10100) {
                if (SavedQDBHelper.saveData(mContext, mQuizItems.get(index)) == -1) {
                    SavedQDBHelper.deleteRow(mContext, mQuizItems.get(index).getId());
                    MyToast.getToast(mContext, "Question removed");
                    imgBokmark.setBackgroundResource(R.mipmap.book_mark_without_fill_q);
                } else {
                    imgBokmark.setBackgroundResource(R.mipmap.book_mark_q);
                    MyToast.getToast(mContext, "Question saved successfully");
                }
            } else
                MyToast.getToast(mContext, "Maximum Question saved. Delete some old Qestion to save new Question");
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d("Resume", "Resume");
        }

        /**
         * The parameter hides the static index inside this method. The swipe hint is hidden only
         * on the last question.
         */
        private void reviewQuestion(int index) {
            if (index == mQuizItems.size() - 1)
                tvSwipe.setVisibility(View.GONE);
            else
                tvSwipe.setVisibility(View.VISIBLE);
            setQuesAns(index);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgBack:
                    showExit();
                    break;

                case R.id.tv_Submit:
                    showExit();
                    break;

                case R.id.llbookmark:
                    saveQuestion();
                    break;


                case R.id.btPrev:
                    // Prev does nothing on the first question. Moving the pager then updates index
                    // through onPageSelected.
                    if (isAdded() && index != 0)
                        mViewPager.setCurrentItem(index - 1);
                    break;

                case R.id.btNext:
                    if (isAdded()) {
                        btPrev.setVisibility(View.VISIBLE);
                        // On the last question Next opens Result_TC, taking the test id again from
                        // the activity's intent. It then resets the shared state and finishes the
                        // activity.
                        if (index == mQuizItems.size() - 1) {
                            mIntent = new Intent(getActivity(), Result_TC.class);
                            mIntent.putExtra("strTitle", strTitle);
                            mIntent.putExtra("testId", mContext.getIntent().getStringExtra("testID"));
                            mIntent.putExtra("stage", stage);
                            startActivity(mIntent);
                            isClicked = new HashMap<Integer, Boolean>();
                            index = 0;
                            mContext.finish();
                            System.gc();
                            break;
                        } else if (index < mQuizItems.size() - 1)
                            mViewPager.setCurrentItem(index + 1);

                    }
                    break;

                case R.id.llShowAnswer:
                    // Asks the page to reveal the answer only while the current question is not
                    // yet marked as answered.
                    if (!isClicked.get(index))
                        tvQuestion.loadUrl("javascript:shownswer()");
                    break;

                case R.id.llreportquest:
                    showRateDialog(index);
                    break;
            }
        }

        /**
         * Does the same job as onBackPressed, but through the static mContext and manager, because
         * it runs from a fragment.
         */
        public void showExit() {
            ExitFromQuiz mDialog = ExitFromQuiz.newInstance(mContext, true, new URLResponse() {
                @Override
                public void onReceived(String s) {
                    if (s.equals("finish")) {
                        mIntent = new Intent(getActivity(), Result_TC.class);
                        mIntent.putExtra("strTitle", strTitle);
                        mIntent.putExtra("testId", testID);
                        mIntent.putExtra("stage", stage);
                        mContext.startActivity(mIntent);
                        isClicked = new HashMap<Integer, Boolean>();
                        index = 0;
                        mContext.finish();
                    }

                }
            }, mContext.getResources().getString(R.string.exitquiz));
            mDialog.show(manager, "Exit");
        }

        /**
         * ans is the option whose answer flag is the string "true"; if more than one is flagged,
         * the last one wins. optAns is the option at the stored choice index, or "" when nothing
         * was chosen.
         */
        private void showRateDialog(int position) {
            String ans = "";
            String optAns = "";
            for (int n = 0; n < mQuizItems.get(index).getmChoises().size(); n++) {
                if (mQuizItems.get(index).getmChoises().get(n).getAnswer().equals("true"))
                    ans = mQuizItems.get(index).getmChoises().get(n).getOption();
            }
            if (CommonUtils.getInstance().mapChoise.get(position) != null)
                optAns = mQuizItems.get(index).getmChoises().get(Integer.parseInt(CommonUtils.getInstance().mapChoise.get(position).toString())).getOption();

            Review_Dialog reviewDialog = Review_Dialog.newInstance(mContext,
                    mQuizItems.get(index).getQuestionText(),
                    mQuizItems.get(index).getId(),
                    mQuizItems.get(index).getmChoises().get(0).getOption(),
                    mQuizItems.get(index).getmChoises().get(1).getOption(),
                    mQuizItems.get(index).getmChoises().get(2).getOption(),
                    mQuizItems.get(index).getmChoises().get(3).getOption(),
                    ans, optAns);

            reviewDialog.setCancelable(true);
            // The dialog is shown through the fragment manager that holds this fragment. Tapping
            // outside dismisses it.
            reviewDialog.show(getFragmentManager(), "Yes/No Dialog");

        }
    }

    /**
     * Creates a new ProgressDialog on each call and shows it. Any exception is swallowed, so a
     * failure only means no dialog appears.
     */
    private void showDialog() {
        try {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("Please wait...");
            mProgress.setCanceledOnTouchOutside(false);
            if (null != mProgress && !mProgress.isShowing()) {
                mProgress.show();
            }
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the dialog only while it is showing. Errors are ignored.
     */
    private void closeDialog() {
        try {
            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Asks the runtime for a garbage collection after the normal low-memory handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
