/*
 * Shows a dialog with no title bar and only a confirm button, whose text depends on the number
 * passed to newInstance: 0 gives the no-internet message and any other value the exit message.
 * Confirming starts Home with FLAG_ACTIVITY_CLEAR_TOP and an "Exit" extra set to true. newInstance
 * keeps the activity and number in static fields, so the latest call decides what any instance
 * shows.
 */
package com.landevia.jagran.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.ssc.android.activity.Home;
import com.landevia.jagran.ssc.android.activity.R;

public class ExitFromHome extends DialogFragment {

    private static ExitFromHome exitFromHome;
    private static Activity activity;
    /**
     * Static, so a later newInstance call changes the text of any instance created before it.
     */
    private static int mNum;

    public static ExitFromHome newInstance(Activity mActivity, int num){
        activity = mActivity;
        exitFromHome = new ExitFromHome();
        mNum = num;
        return exitFromHome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it, but back can still cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.fragment_exit_from_quiz,
                container, false);

        TextView tvYes= (TextView) rootView.findViewById(R.id.tvYes);
        TextView tvCancel= (TextView) rootView.findViewById(R.id.tvCancel);
        // Cancel is hidden, so confirming is the only choice the layout offers.
        tvCancel.setVisibility(View.GONE);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        if(mNum == 0){
            tvTitle.setText(activity.getResources().getString(R.string.noInternet));
        }else {
            tvTitle.setText(activity.getResources().getString(R.string.exitfromhom));
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNotDissmis acts as a shared one-time guard: the first tap sets it, and later
                // taps do nothing until other code resets it.
                if(!CommonUtils.getInstance().isNotDissmis){
                    CommonUtils.getInstance().isNotDissmis = true;
                    Intent intent = new Intent(activity, Home.class);
                    // An existing Home instance comes to the front with the activities above it
                    // removed and receives the Exit extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Exit",true);
                    startActivity(intent);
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
