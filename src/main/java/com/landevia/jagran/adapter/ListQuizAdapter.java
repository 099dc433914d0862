/*
 * Adapter that lists quiz questions, each with a bookmark toggle. A question containing MathML
 * tags is shown in a MathJaxWebView; once its page loads, the question is injected through
 * JavaScript and MathJax is told to typeset it. Any other question is shown as HTML in a plain
 * TextView. The bookmark icon reflects whether SavedQDBHelper holds the question id. Tapping the
 * bookmark saves or deletes the question, subject to a count limit, and then calls
 * notifyDataSetChanged so every row re-reads its icon state.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.db.SavedQDBHelper;
import com.landevia.jagran.library.MathJaxWebView;
import com.landevia.jagran.pojo.QuizItem;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.ReviewQuizes;

import java.util.List;

public class ListQuizAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuizItem> models;
    /**
     * Reassigned on each getView call. Click handlers therefore copy the views they need into
     * final locals instead of reading this field later.
     */
    private ViewHolder mHolder;


    public ListQuizAdapter(Context context, List<QuizItem> mQuizItems) {
        this.mContext = context;
        this.models = mQuizItems;

    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the QuizItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            mHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater.inflate(R.layout.inflate_lques, viewGroup, false);


            mHolder.tvQuestion = (MathJaxWebView) view.findViewById(R.id.tvQuestion);
            mHolder.imgBokmark = (ImageView) view.findViewById(R.id.imgBokmark);
            mHolder.llbookmark = (LinearLayout) view.findViewById(R.id.llbookmark);
            mHolder.txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The icon is re-read from the database on every bind, so a recycled row never keeps
        // another question's bookmark state.
        checkBookmark(position, mHolder.imgBokmark);
        String questionText = models.get(position).getQuestionText();
        // Any one of these four tags sends the row to the WebView. For example,
        // "<math><mi>x</mi></math>" renders via MathJax, while "What is 2+2?" goes to the
        // TextView.
        if (questionText.contains("<math>") || questionText.contains("<mrow>") || questionText.contains("</apply>") || questionText.contains("<semantics>")) {
            mHolder.txtQuestion.setVisibility(View.GONE);
            mHolder.tvQuestion.setVisibility(View.VISIBLE);
            mHolder.tvQuestion.setText(2);
            // A new client is set on every bind. Its onPageFinished captures this position, so the
            // injected question matches the current row.
            mHolder.tvQuestion.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The question passes through jsString before it is placed inside the
                    // double-quoted JavaScript argument. It is set before MathJax is configured
                    // and queued, so the typeset pass sees the injected markup.
                    view.loadUrl("javascript:setQuestion(\"" + ReviewQuizes.QuizFragment.jsString(models.get(position).getQuestionText()) + "\")");
                    view.loadUrl("javascript:MathJax.Hub.Config({\n" +
                            "\t\t\t\t\tCommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                            "\t\t\t\t\t\"HTML-CSS\": { linebreaks: { automatic: true } , preferredFont: \"STIX\"},\n" +
                            "\t\t\t\t\textensions: [\"tex2jax.js\"],messageStyle:\"none\",\n" +
                            "\t\t\t\t\tjax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],\n" +
                            "\t\t\t\t\ttex2jax: {\n" +
                            "\t\t\t\t\tinlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                            "\t\t\t\t\tdisplayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ]}});");
                    // Queues a typeset pass after the configuration above, so MathJax renders with
                    // those settings.
                    view.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");

                }
            });
        } else {

            mHolder.txtQuestion.setVisibility(View.VISIBLE);
            mHolder.tvQuestion.setVisibility(View.GONE);
            mHolder.txtQuestion.setText(Html.fromHtml(questionText));
        }

        // A final local is needed for the anonymous listener. It also pins this row's icon,
        // because the mHolder field will point elsewhere after later binds.
        final ImageView imgBokmark = mHolder.imgBokmark;
        mHolder.llbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuestion(models.get(position), imgBokmark);
            }
        });

        return view;
    }

    private void checkBookmark(int position, ImageView imgBokmark) {

        // A positive result means the question id is already stored, so the filled icon is shown.
        if (SavedQDBHelper.isAvailable(mContext, models.get(position).getId()) > 0) {
            imgBokmark.setBackgroundResource(R.mipmap.book_mark);

        } else {
            imgBokmark.setBackgroundResource(R.mipmap.book_mark_unfilled);

        }

    }

    /**
     * Toggles a bookmark. The count is checked before any insert: with 100 stored, a save brings
     * the total to 101; after that, every tap only shows the limit toast, even on an already saved
     * question.
     */
    private void saveQuestion(QuizItem q, ImageView imgBokmark) {

        if (SavedQDBHelper.getCount(mContext) < 101) {
            long status = SavedQDBHelper.saveData(mContext, q);
            // A -1 status is treated as the question already being stored. The row is deleted,
            // which makes the tap act as a toggle.
            if (status == -1) {
                SavedQDBHelper.deleteRow(mContext, q.getId());
                MyToast.getToast(mContext, "Question removed");
                imgBokmark.setBackgroundResource(R.mipmap.book_mark_unfilled);
            } else {
                imgBokmark.setBackgroundResource(R.mipmap.book_mark);
                MyToast.getToast(mContext, "Question saved successfully");
            }
        } else {
            MyToast.getToast(mContext, "Maximum Question saved. Delete some old Qestion to save new Question");

        }
        // Rebinds all visible rows so each checkBookmark call refreshes its icon from the
        // database.
        this.notifyDataSetChanged();

    }

    private class ViewHolder {
        MathJaxWebView tvQuestion;
        ImageView imgBokmark;
        TextView txtQuestion;
        LinearLayout llbookmark;

    }


}
