package com.landevia.jagran.connection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landevia.jagran.fragments.ConnectionDialog;
import com.landevia.jagran.ssc.android.activity.R;

/**
 * Static connectivity checks for an Activity.
 */
public class CheckInternet {

    /**
     * Method used for checking internet conenction
     *
     * @return boolean type return network state
     */
    public static boolean checkInternetConenction(Activity mActivity) {
        // Either the mobile or the Wi-Fi network connected or connecting counts as online.
        ConnectivityManager connec = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections. A device without a mobile (or Wi-Fi) radio has no info
        // for that type, which counts as UNKNOWN.
        NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : NetworkInfo.State.UNKNOWN;
        NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : NetworkInfo.State.UNKNOWN;

        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTING
                || wifi == NetworkInfo.State.CONNECTED) {
            // if connected with internet
            return true;

        } else if (mobile == NetworkInfo.State.DISCONNECTED
                || wifi == NetworkInfo.State.DISCONNECTED) {
            // The no-internet dialog appears only when at least one of the two reports
            // DISCONNECTED.
            ConnectionDialog dialog = ConnectionDialog.newInstance(mActivity, mActivity.getApplicationContext().getResources().getString(R.string.noInternet));
            dialog.show(mActivity.getFragmentManager(), "");
            return false;
        }
        // Any other state pair, such as both SUSPENDED or UNKNOWN, returns false with no dialog.
        return false;
    }

    /**
     * This method is being called to check whether the network is connected or not
     *
     * @param mActivity object of the activity from which it is being called
     * @return boolean value
     */
    public static boolean isConnected(Activity mActivity) {
        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is null when there is no default network, which yields false. Unlike the check
        // above, it never shows a dialog.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }


}
