/*
 * Adapter for saved questions, loaded once from SavedQDBHelper when it is constructed. Each row
 * shows the question, answer and explanation, plus a checkbox. A checkbox change writes Y/N for
 * that question id, adjusts a running selection count, and flips the shared quiz flags. The row is
 * drawn as HTML TextViews, or in a MathJax WebView when any of the three texts contains MathML
 * tags. After each change, update tells the hosting context, if it implements OnEnableListener,
 * whether any item is still selected.
 */
package com.landevia.jagran.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.SavedQDBHelper;
import com.landevia.jagran.library.MathJaxWebView;
import com.landevia.jagran.pojo.QuezBMark;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.ReviewQuizes;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuezBMark> models;
    ViewHolder mHolder = null;
    /**
     * Counts checks minus unchecks made through the listener since construction; it starts at 0
     * whatever the loaded selection states are. For example, check two rows and uncheck one: 1, so
     * onSelect(true).
     */
    private int numSelect = 0;

    /**
     * Implemented by the hosting context to learn whether at least one question is selected.
     */
    public interface OnEnableListener {
        void onSelect(boolean flag);
    }

    public QuizAdapter(Context context) {
        this.mContext = context;
        // The models are read from the database once; later database changes show only in a newly
        // built adapter.
        models = SavedQDBHelper.getQuze(mContext);
        CommonUtils.setBoolPref(mContext, "chk_clicked_quize", false);
        CommonUtils.getInstance().setChkQuize(false);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.inflate_quesans, null);

            mHolder.tvQues = (MathJaxWebView) view.findViewById(R.id.tvQues);
            mHolder.txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
            mHolder.txtAnswer = (TextView) view.findViewById(R.id.txtAnswer);
            mHolder.txtExplaination = (TextView) view.findViewById(R.id.txtExplaination);
            mHolder.tvCheckbox = (AppCompatCheckBox) view.findViewById(R.id.tvCheckboxQuiz);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
            // The listener is cleared before setChecked on a recycled row, so binding neither
            // writes to the database nor changes numSelect.
            mHolder.tvCheckbox.setOnCheckedChangeListener(null);
        }
        mHolder.tvCheckbox.setTag(position);
        mHolder.tvCheckbox.setChecked(models.get(position).isSelected());
        mHolder.tvCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                models.get((Integer) buttonView.getTag()).setSelected(buttonView.isChecked());
                int getPosition = (Integer) buttonView.getTag();
                models.get(getPosition).setSelected(buttonView.isChecked());
                String deleteValue = "";
                if (isChecked) {
                    System.out.println(position + "--- :)");
                    deleteValue = "Y";
                    numSelect++;
                    CommonUtils.getInstance().setChkQuize(true);
                } else {
                    deleteValue = "N";
                    numSelect--;
                    CommonUtils.getInstance().setChkQuize(false);
                }
                // This is the mirror of ArticleAdapter: a quiz change clears the article
                // preference and sets the quiz one.
                CommonUtils.setBoolPref(mContext, "chk_clicked_article", false);
                CommonUtils.setBoolPref(mContext, "chk_clicked_quize", true);

                // The database row is keyed by the question id, not the title.
                update(models.get((Integer) buttonView.getTag()).getId(), deleteValue);

            }

        });

        String tempQues = models.get(position).getQuestion();
        String tempAns = models.get(position).getAnswer();
        String tempExplain = models.get(position).getExplantion();
        // Answer and explanation are wrapped in colored HTML once. The same strings feed both the
        // WebView and the TextView paths.
        final String ans = "<font color=#83bc31>"+"Answer: "+"      </font> "+"<font color=#3e3e3e>" + models.get(position).getAnswer() + "</font>";
        final String expl = "<font color=#006064><b>"+"Explanation: "+"</b> </font> "+"<font color=#4C4C4C>"+ models.get(position).getExplantion() + "</font>";
        // If any of the three texts contains any of the four tags, the whole row moves to the
        // WebView. For example, MathML in the explanation alone hides all three TextViews.
        if (tempQues.contains("<math>") || tempQues.contains("<mrow>") || tempQues.contains("</apply>") || tempQues.contains("<semantics>") || tempExplain.contains("<math>")
                || tempExplain.contains("<mrow>") || tempExplain.contains("</apply>") || tempExplain.contains("<semantics>") || tempAns.contains("<math>")
                || tempAns.contains("<mrow>") || tempAns.contains("</apply>") || tempAns.contains("<semantics>")) {
            mHolder.txtQuestion.setVisibility(View.GONE);
            mHolder.txtAnswer.setVisibility(View.GONE);
            mHolder.txtExplaination.setVisibility(View.GONE);
            mHolder.tvQues.setVisibility(View.VISIBLE);
            mHolder.tvQues.setText(3);
            mHolder.tvQues.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The question is injected raw, while the answer (through setOpt1) and the
                    // explanation keep their HTML wrappers. Each value passes through jsString
                    // before being quoted.
                    view.loadUrl("javascript:setQuestion(\"" + ReviewQuizes.QuizFragment.jsString(models.get(position).getQuestion()) + "\")");
                    view.loadUrl("javascript:setOpt1(\"" + ReviewQuizes.QuizFragment.jsString(ans) + "\")");
                    view.loadUrl("javascript:setExp(\"" + ReviewQuizes.QuizFragment.jsString(expl) + "\")");
                    view.loadUrl("javascript:MathJax.Hub.Config({\n" +
                            "\t\t\t\t\tCommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                            "\t\t\t\t\t\"HTML-CSS\": { linebreaks: { automatic: true } , preferredFont: \"STIX\"},\n" +
                            "\t\t\t\t\textensions: [\"tex2jax.js\"],messageStyle:\"none\",\n" +
                            "\t\t\t\t\tjax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],\n" +
                            "\t\t\t\t\ttex2jax: {\n" +
                            "\t\t\t\t\tinlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                            "\t\t\t\t\tdisplayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ]}});");
                    // The typeset pass is queued after all three values are set, so MathJax
                    // processes them together.
                    view.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
                }
            });
        }else {

            mHolder.txtQuestion.setVisibility(View.VISIBLE);
            mHolder.txtAnswer.setVisibility(View.VISIBLE);
            mHolder.txtExplaination.setVisibility(View.VISIBLE);
            mHolder.tvQues.setVisibility(View.GONE);
            mHolder.txtQuestion.setText(Html.fromHtml(tempQues));
            mHolder.txtAnswer.setText(Html.fromHtml(ans));
            mHolder.txtExplaination.setText(Html.fromHtml(expl));
        }

        return view;
    }


    private class ViewHolder {

        AppCompatCheckBox tvCheckbox;
        MathJaxWebView tvQues;
        TextView txtQuestion, txtAnswer, txtExplaination;

    }

    /**
     * Writes the Y/N flag first, then notifies the context. A context that does not implement
     * OnEnableListener raises ClassCastException, which is caught and ignored.
     */
    void update(String id, String deleteValue) {
        boolean bool=false;
        SavedQDBHelper.updateQuezBMarkInfo(mContext, deleteValue, id);
        try{
            // bool becomes true only while numSelect is above zero; it drops back to false when
            // the count returns to 0.
            if(numSelect>0)
                bool=true;
            ((QuizAdapter.OnEnableListener)mContext).onSelect(bool);
        } catch(ClassCastException e) {

        }
    }
}
