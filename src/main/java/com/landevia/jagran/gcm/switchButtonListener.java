package com.landevia.jagran.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a share chooser with the title of the last received notification.
 */

public class switchButtonListener extends BroadcastReceiver {
    /**
     * Uses the static title from the last message this process received. If none arrived, the text
     * contains "null".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBodyText = "\n" + MyGcmListenerService.title + "\n\nTo read more download the best Bank Exam Preparation app.\n" + "https://play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity&hl=en" + "\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
            // Any NullPointerException while building or starting the chooser is ignored. A
            // receiver's context is no activity, so the chooser needs a new task.
            context.startActivity(Intent.createChooser(sharingIntent, "Share this Article").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (NullPointerException e) {
        }
    }
}
