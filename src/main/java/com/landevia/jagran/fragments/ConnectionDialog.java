/*
 * Shows a dialog with no title bar, a message and one button that closes it. newInstance stores
 * the activity and message in static fields and the new instance in another, and onCreateView
 * reads the static message. So the text shown is the one from the latest newInstance call, even in
 * an instance made earlier.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landevia.jagran.ssc.android.activity.R;

public class ConnectionDialog extends DialogFragment {

    /**
     * Holds the most recently created instance; the dismiss button closes the instance it is on.
     */
    private static ConnectionDialog connectionDialog;
    private static Activity activity;

    public static ConnectionDialog newInstance(Activity mActivity, String txt){
        activity = mActivity;
        msg = txt;
        connectionDialog = new ConnectionDialog();
        return connectionDialog;
    }

    /**
     * Stays "" until newInstance is first called.
     */
    private static String msg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_dialog,
                container, false);
        TextView dialogText = (TextView) rootView.findViewById(R.id.dialogText);
        dialogText.setText(msg);

        Button mDismiss = (Button) rootView.findViewById(R.id.dismiss);
        mDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
