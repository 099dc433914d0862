/*
 * The dialog keeps its state in static fields that newInstance sets. The click handlers and
 * onCancel read whatever the latest newInstance call stored, so newInstance has to run before the
 * dialog is shown. Every exit passes through close(), which notifies the callback before it
 * dismisses the dialog.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.ssc.android.activity.R;

/**
 * Asks the user to rate the app. Rate opens the store page and stores "rateApp", so ListDetail
 * and Result_TC stop asking. Later stores the time in "smstimestamp", so they ask again a day
 * later. Either way a given URLResponse gets "finish".
 */
public class Rateit extends DialogFragment {

    /**
     * This holds the latest instance, and each newInstance call replaces it.
     */
    private static Rateit rateit;
    /**
     * Every Rateit shares this one activity, and the last newInstance call wins.
     */
    private static Activity activity;
    /**
     * This may be null, and close() then skips the callback.
     */
    private static URLResponse mUrlResponse;
    /**
     * It starts true, so a Rateit built without newInstance can still be cancelled.
     */
    private static boolean isCancel = true;

    public static Rateit newInstance(Activity mActivity, boolean isMCancel) {
        return newInstance(mActivity, isMCancel, null);
    }

    /**
     * isMCancel lets Back or an outside tap close the dialog, which counts as Later.
     */
    public static Rateit newInstance(Activity mActivity, boolean isMCancel, URLResponse urlResponse) {
        activity = mActivity;
        rateit = new Rateit();
        mUrlResponse = urlResponse;
        isCancel = isMCancel;
        return rateit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requestFeature must run before the window content is added, so it is done here, ahead of
        // building the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The exit-from-quiz layout is reused here, and the rate texts replace its labels.
        View rootView = inflater.inflate(R.layout.fragment_exit_from_quiz,
                container, false);
        TextView tvYes = (TextView) rootView.findViewById(R.id.tvYes);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvTitle.setText(R.string.scr_rate_msg);
        tvYes.setText(R.string.scr_rate_now);
        tvCancel.setText(R.string.scr_rate_later);
        // When this is false, Back and outside taps do nothing, and only the two buttons close the
        // dialog.
        setCancelable(isCancel);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before the store opens, so it stays set even if no app can
                // open the link.
                CommonUtils.setStringPref(activity, "rateApp", "Y");
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    mIntent.setData(Uri.parse("market://details?id=com.landevia.jagran.ssc.android.activity"));
                    activity.startActivity(mIntent);
                } catch (ActivityNotFoundException anfe) {
                }
                close();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                later();
            }
        });
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog cancels first, and then the Later path records the time.
        super.onCancel(dialog);
        later();
    }

    private void later() {
        // The time is stored as epoch milliseconds from System.currentTimeMillis.
        CommonUtils.setLongPref(activity, "smstimestamp", System.currentTimeMillis());
        close();
    }

    private void close() {
        if (mUrlResponse != null) {
            mUrlResponse.onReceived("finish");
        }
        // After a cancel the dialog may already be closed, so this check skips dismiss in that
        // case.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }
}
