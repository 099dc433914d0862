/*
 * Shows a dialog with no title bar and HTML-formatted text, and reports the choice to a
 * URLResponse callback: "finish" for yes, "cancel" for cancel. newInstance stores the activity,
 * callback, text and cancel option in static fields that onCreateView reads, so the latest call
 * decides what any instance shows. Because the dialog is not cancelable, back and outside taps
 * leave it open and one of the buttons has to be used.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.ssc.android.activity.R;

public class ExitFromQuiz extends DialogFragment {

    private static ExitFromQuiz exitFromQuiz;
    private static Activity activity;
    private static URLResponse mUrlResponse;
    private static String mTxt = "";
    /**
     * Defaults to true, so the cancel button shows unless newInstance turns it off.
     */
    private static boolean isCancel = true;

    public static ExitFromQuiz newInstance(Activity mActivity,boolean isMCancel, URLResponse urlResponse,String txt) {
        activity = mActivity;
        exitFromQuiz = new ExitFromQuiz();
        mUrlResponse = urlResponse;
        mTxt = txt;
        isCancel = isMCancel;
        return exitFromQuiz;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_exit_from_quiz,
                container, false);
        TextView tvYes = (TextView) rootView.findViewById(R.id.tvYes);
       TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
       TextView tvCancel= (TextView) rootView.findViewById(R.id.tvCancel);

        if(!isCancel){
            tvCancel.setVisibility(View.GONE);
        }
        // Html.fromHtml renders markup in the text, so tags in mTxt appear as formatting.
        tvTitle.setText(Html.fromHtml(mTxt));

        setCancelable(false);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it receives "finish" while the dialog is
                // still showing.
                mUrlResponse.onReceived("finish");
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When cancel is off, the button is hidden, and this check also makes a click on
                // it do nothing.
                if(isCancel) {
                    mUrlResponse.onReceived("cancel");
                    dismiss();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
