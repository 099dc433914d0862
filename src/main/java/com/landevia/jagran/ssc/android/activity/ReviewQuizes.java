/*
 * Shows the answered questions one per page for review. After a 500 ms delay loadView builds a
 * ViewPager whose adapter makes one QuizFragment per item of Result_TC.mQuizItems. Each fragment
 * loads a MathWebView and, once the page has loaded, pushes the question, four options with their
 * answers, the user's choice from Result_TC.mMapChoise and any explanation into it through
 * JavaScript calls, then has MathJax typeset the math. The activity and the static fragment class
 * share state through static fields: index follows the selected page, Next and Prev step it and
 * move the pager, and Next past the last page closes the activity.
 */
package com.landevia.jagran.ssc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.library.MathWebView;
import com.landevia.jagran.pojo.QuizItem;

import java.io.File;

public class ReviewQuizes extends AppCompatActivity {

    /**
     * These are static so the static QuizFragment can reach the pager and the activity. btNext
     * holds the button of whichever page was inflated last; btPrev that of the page selected last,
     * or of the page inflated last before any selection.
     */
    private static Activity mContext;
    private static ViewPager mViewPager;
    private static LinearLayout btNext;
    private static LinearLayout btPrev;
    private static QuizItem quizItem = null;
    private static int index = -1;
    private static ImageView title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        CommonUtils.setScreenTracking_NewTC(this,  "ReviewQuizzes"  );
        // The pager and title are set up 500 ms after onCreate on the main thread; until then the
        // pager has no adapter and the back icon has no listener.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadView();
            }
        }, 500);



    }

    private void loadView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        title_back = (ImageView) findViewById(R.id.imgBack);
        title_back.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String strTitle = getIntent().getExtras().getString("title");
        tvTitle.setText(strTitle);

        // Reset because the field is static and would otherwise keep the page reached in an
        // earlier review.
        index = 0;
        mContext = this;

        mViewPager.setAdapter(new QuizeAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(index);
        CommonUtils.getInstance().setStartNum(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                // Point btPrev at the selected page, not at the page inflated last.
                View page = mViewPager.findViewWithTag(arg0);
                if (page != null)
                    btPrev = (LinearLayout) page.findViewById(R.id.btPrev);

                if (arg0 == 0)
                    btPrev.setVisibility(View.GONE);
                else
                    btPrev.setVisibility(View.VISIBLE);


                // Keeps index in step with swipes, so Next and Prev move on from the page actually
                // shown.
                index = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public File getCacheDir() {
        return getApplicationContext().getCacheDir();
    }

    /**
     * One review page. It reads Result_TC.mQuizItems and Result_TC.mMapChoise by the "position"
     * argument, which the adapter always sets.
     */
    public static class QuizFragment extends Fragment implements View.OnClickListener {
        private MathWebView tvQuestion;
        private TextView tvSwipe;
        Intent mIntent = null;
        String text = "";

        public QuizFragment newInstance() {
            QuizFragment fragment = new QuizFragment();
            return fragment;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.inflate_quize_play, container, false);
            // This tag lets onPageSelected find the page's own Prev button.
            rootView.setTag(getArguments().getInt("position"));

            tvQuestion = (MathWebView) rootView.findViewById(R.id.tvQuestion);


            TextView textNext = (TextView) rootView.findViewById(R.id.textNext);
            ImageView iconNext = (ImageView) rootView.findViewById(R.id.iconNext);
            btNext = (LinearLayout) rootView.findViewById(R.id.btNext);
            btPrev = (LinearLayout) rootView.findViewById(R.id.btPrev);

            tvSwipe = (TextView) rootView.findViewById(R.id.tvSwipe);

            TextView tvQuestCounts = (TextView) rootView.findViewById(R.id.tvQuestCounts);
            btNext.setOnClickListener(this);
            btPrev.setOnClickListener(this);

            Bundle args = getArguments();

            if (args.getInt("position") == 0)
                btPrev.setVisibility(View.GONE);

            // The last page labels Next as "Finish", because onClick closes the activity when
            // index passes the last position.
            if (args.getInt("position") == Result_TC.mQuizItems.size() - 1) {

                iconNext.setVisibility(View.GONE);
                textNext.setText("Finish");

            } else {
                iconNext.setVisibility(View.VISIBLE);
                textNext.setText("Next  ");

            }


            // The counter is 1-based: position 0 of 5 items shows "1/5".
            tvQuestCounts.setText((args.getInt("position") + 1) + "/" + Result_TC.mQuizItems.size());


            rootView.findViewById(R.id.llreportquest).setOnClickListener(this);
            rootView.findViewById(R.id.llShowAnswer).setOnClickListener(this);
            rootView.findViewById(R.id.llbookmark).setOnClickListener(this);
            rootView.findViewById(R.id.llResult).setVisibility(View.GONE);

            quizItem = new QuizItem();
            quizItem = Result_TC.mQuizItems.get(args.getInt("position"));
            reviewQuestion(args.getInt("position"));

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();

        }


        private void reviewQuestion(final int index) {


            // Adapter positions start at 0, so this guard only skips an explicit -1.
            if (index != -1) {

                quizItem = new QuizItem();
                quizItem = Result_TC.mQuizItems.get(index);


                tvQuestion.getSettings().setJavaScriptEnabled(true);

                // The explanation is wrapped in coloured HTML kept in text for setExp. When the
                // explanation is empty, text stays as it was, which is empty for a new fragment.
                if (quizItem.getmExplanation().length() > 0) {

                    text = "\n <font color=#006064><b>Explanation: </b> </font> <font color=#4C4C4C>" + quizItem.getmExplanation() + "</font>";

                    tvSwipe.setVisibility(View.VISIBLE);

                } else {

                    tvSwipe.setVisibility(View.GONE);
                }
                tvQuestion.setText(1);
                // The JavaScript calls run in onPageFinished, so the loaded page has already
                // defined setQuestion, setOpt1 and the other functions when they are called.
                tvQuestion.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {


                        super.onPageFinished(view, url);
                        // Marks the user's choice for this position. With no stored choice,
                        // jsString turns null into the text "null".
                        view.loadUrl("javascript:setClicked(\"" + jsString(Result_TC.mMapChoise.get(index)) + "\")");


                        view.loadUrl("javascript:setQuestion(\"" + jsString(Result_TC.mQuizItems.get(index).getQuestionText()) + "\")");
                        // Each item must have at least four choices, or get(3) throws
                        // IndexOutOfBoundsException while the page is finishing.
                        view.loadUrl("javascript:setOpt1(\"" + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(0).getOption()) + "\",\""
                                + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(0).getAnswer()) + "\")");

                        view.loadUrl("javascript:setOpt2(\"" + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(1).getOption()) + "\",\""
                                + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(1).getAnswer()) + "\")");

                        view.loadUrl("javascript:setOpt3(\"" + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(2).getOption()) + "\",\""
                                + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(2).getAnswer()) + "\")");

                        view.loadUrl("javascript:setOpt4(\"" + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(3).getOption()) + "\",\""
                                + jsString(Result_TC.mQuizItems.get(index).getmChoises().get(3).getAnswer()) + "\")");

                        view.loadUrl("javascript:setExp(\"" + jsString(text) + "\")");

                        // MathJax is configured only after all text is in place: $…$ and \(…\)
                        // become inline math, and $$…$$ and \[…\] become display math.
                        view.loadUrl("javascript:MathJax.Hub.Config({\n" +
                                "\t\t\t\t\tCommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                                "\t\t\t\t\t\"HTML-CSS\": { linebreaks: { automatic: true } , preferredFont: \"STIX\"},\n" +
                                "\t\t\t\t\textensions: [\"tex2jax.js\"],messageStyle:\"none\",\n" +
                                "\t\t\t\t\tjax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],\n" +
                                "\t\t\t\t\ttex2jax: {\n" +
                                "\t\t\t\t\tinlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                                "\t\t\t\t\tdisplayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ]}});");

                        // Queued last, so Typeset processes the text the calls above inserted.
                        view.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");

                    }
                });

                if (index == 0) {

                    btPrev.setVisibility(View.GONE);

                }


            }


        }

        public static String jsString(Object value) {
            String s = String.valueOf(value);
            // The extra 16 characters are only a starting capacity; the builder grows when many
            // characters need escaping.
            StringBuilder sb = new StringBuilder(s.length() + 16);
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '\\': sb.append("\\\\"); break;
                    case '"': sb.append("\\\""); break;
                    case '\'': sb.append("\\'"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    default:
                        if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            return sb.toString();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btPrev:

                    if (isAdded()) {

                        // On the first page Prev does nothing; otherwise the pager moves back, and
                        // onPageSelected then sets index to the same value again.
                        if (index != 0) {
                            index--;
                            mViewPager.setCurrentItem(index);
                        }
                    }
                    break;

                case R.id.btNext:

                    if (isAdded()) {

                        // With 5 items and index 4, Next makes index 5, which equals the size, so
                        // the activity finishes instead of moving the pager.
                        index++;
                        // Shows whichever Prev view the static btPrev points to at this moment.
                        btPrev.setVisibility(View.VISIBLE);
                        if (index == Result_TC.mQuizItems.size()) {
                            mContext.finish();
                        } else {
                            if (index != Result_TC.mQuizItems.size()) {


                                mViewPager.setCurrentItem(index);
                            }
                        }

                    }
                    break;


            }

        }

    }

    /**
     * Non-static inner class that builds one fragment per reviewed question and reports 0 pages
     * while Result_TC.mQuizItems is null.
     */
    public class QuizeAdapter extends FragmentStatePagerAdapter {

        public QuizeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Each call makes a new fragment carrying only its position. The fragment reads its
            // data from the static lists when its view is created.
            Fragment fragment = new QuizFragment().newInstance();
            Bundle args = new Bundle();
            args.putInt("position", i);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);


            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed whenever the data set
            // changes, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return (Result_TC.mQuizItems != null) ? Result_TC.mQuizItems.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }
    }
}
