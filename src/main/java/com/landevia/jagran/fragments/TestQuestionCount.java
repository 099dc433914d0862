/*
 * Shows a title with a yes and a cancel button and reports the choice to the caller's URLResponse
 * as the string "yes" or "no". The caller gets the dialog from newInstance and then shows it, and
 * onCreateView reads the stored activity, title and callback only when the view is built, so
 * newInstance must run first. Back presses and outside taps do not close it, so the only way out
 * is one of the two buttons.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.ssc.android.activity.R;

/**
 * Yes/no confirmation dialog. Its title, callback and activity live in static fields set by
 * newInstance, so every shown copy uses whatever the latest newInstance call stored.
 */
public class TestQuestionCount extends DialogFragment {
    private static TestQuestionCount testQuestionCount;
    private static URLResponse mUrlResponse;
    private static String strTitle = "";
    private static Activity activity;

    /**
     * Nothing in this class reads testQuestionCount back; the same object is returned and also
     * kept in the static field.
     */
    public static TestQuestionCount newInstance(Activity mActivity,
                                                String txt,
                                                URLResponse urlResponse) {
        activity = mActivity;
        testQuestionCount = new TestQuestionCount();
        mUrlResponse = urlResponse;
        strTitle = txt;
        return testQuestionCount;

    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the window gets its content, so the title bar is
        // removed before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_dialog_testq_count, container, false);
        Log.d("strTitle:", strTitle);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(strTitle);
        // Without this, a back press would close the dialog without calling onReceived at all.
        setCancelable(false);
        TextView tvYes = (TextView) rootView.findViewById(R.id.tvYes);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        // The title doubles as the screen name sent to tracking.
        CommonUtils.setScreenTracking_NewTC(activity, strTitle);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is delivered before dismiss, so the callback runs while the dialog is
                // still attached.
                mUrlResponse.onReceived("yes");
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mUrlResponse.onReceived("no");
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
