/*
 * Turns each incoming GCM message into a system notification whose tap opens a screen chosen by
 * the message's "type". onMessageReceived passes the bundle to sendNotification, which drops
 * messages with no title or with the same trimmed title, ignoring case, as the one stored under
 * "noti_title". manageNotification maps the type to a target activity and stores the new title,
 * and ShowNotification builds and posts the notification. The static title field holds the latest
 * received title, which switchButtonListener reads for its share text.
 */
package com.landevia.jagran.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.common.MyToast;
import com.landevia.jagran.ssc.android.activity.Home;
import com.landevia.jagran.ssc.android.activity.LoadHtml;
import com.landevia.jagran.ssc.android.activity.NewScreen;
import com.landevia.jagran.ssc.android.activity.NotificationId;
import com.landevia.jagran.ssc.android.activity.NotificationListDetail;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {

    private static Activity activity = null;
    public static String title;

    /**
     * The sender is not checked; every message goes the same way.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        sendNotification(data);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }

    private void sendNotification(Bundle bundle) {
        String type = bundle.getString("type");
        String gcmTitle = bundle.getString("title");
        // title is updated before the duplicate check, so even a skipped message changes the
        // shared value.
        title = gcmTitle;
        String gcmData = bundle.getString("data");

        System.out.println(" \ntype : " + type + " title : " + gcmTitle
                + " data : " + gcmData);
        for (String key : bundle.keySet()) {
            Log.d("Bundle Debug", key + " = \"" + bundle.get(key) + "\"");
        }
        if (gcmTitle != null) {
            // skip a message whose title matches the last one shown
            String saveTitle = CommonUtils.getStringPref(this, "noti_title");
            // A stored title of null, as before any notification, makes equalsIgnoreCase false, so
            // the message is shown. With " Quiz " stored as "Quiz", an incoming "quiz" is skipped.
            if (gcmTitle.trim().equalsIgnoreCase(saveTitle)) {
                Log.d("hello", gcmTitle);
            } else {
                manageNotification(type, gcmData,gcmTitle.trim());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private int getNotificationIcon() {
        // Lollipop and later get the silhouette icon; older versions get the full app icon.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.mipmap.silihouthe_icon_ssc : R.mipmap.icon_app;
    }

    private void ShowNotification(Intent notificationIntent, String gcmTitle) {
        try {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget);
            remoteViews.setTextViewText(R.id.title, gcmTitle);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PendingIntent matching compares the action but ignores extras, so this per-call
            // action keeps a later notification with request code 0 from reusing an earlier intent
            // and its extras.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            // FLAG_ONE_SHOT lets each notification's intent fire once.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder.setContentText(gcmTitle);
            notificationBuilder.setSmallIcon(getNotificationIcon());

            notificationBuilder.setAutoCancel(true);
            // The preference key is read from a string resource; with no stored value the setting
            // counts as on.
            String notifiVibrate = CommonUtils.getBoolPref(MyGcmListenerService.this, "" + getResources().getString(R.string.notification_vibrate), true) ? "on" : "";
            // Sound and vibration are on only when the vibration setting is on (the default).
            if (notifiVibrate.length() != 0) {
                notificationBuilder.setVibrate(new long[]{2});
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(notificationSound);
            } else {
                notificationBuilder.setVibrate(null);
                notificationBuilder.setSound(null);
            }
            notificationBuilder.setContentIntent(pendingNotificationIntent);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);

            Notification mNotification = notificationBuilder.build();
            // Replacing contentView after build makes the widget layout, carrying the title, what
            // the notification shows.
            mNotification.contentView = remoteViews;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent switchIntent = new Intent(this, switchButtonListener.class);
            PendingIntent.getBroadcast(this, 0, switchIntent, 0);
            Random randGenerator = new Random();
            // Ids fall in 0 to 99; posting with an id that is still on screen replaces that
            // notification.
            int NOTIFICATION_ID = randGenerator.nextInt(100);
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
        }
    }

    /**
     * Handles five types, compared ignoring case. An unknown type posts nothing but still stores
     * the title, while a null type shows a toast and stores nothing, so the same title can arrive
     * again.
     */
    public void manageNotification(String type, String gcmData, String gcmTitle) {

        if (type == null) {
            MyToast.getToast(this, "no data!");
        } else {
            if (type.equalsIgnoreCase("id")) {
                // For type "id", gcmData must be non-null, as it is trimmed before use.
                String id = gcmData.trim();
                Intent mIntent = new Intent(this, NotificationListDetail.class);
                mIntent.putExtra("title", gcmTitle);
                mIntent.putExtra("id", id);
                ShowNotification(mIntent, gcmTitle);
            } else if (type.equalsIgnoreCase("update")) {
                Intent mIntent = new Intent(this, NewScreen.class);
                mIntent.putExtra("title", gcmTitle);
                mIntent.putExtra("data", gcmData);
                ShowNotification(mIntent, gcmTitle);
            } else if (type.equalsIgnoreCase("url")) {
                Intent mIntent = new Intent(this, LoadHtml.class);
                mIntent.putExtra("title", gcmTitle);
                mIntent.putExtra("url", gcmData);
                ShowNotification(mIntent, gcmTitle);
            } else if (type.equalsIgnoreCase("launch")) {
                Intent mIntent = new Intent(this, Home.class);
                mIntent.putExtra("notify_launch", "notify");
                mIntent.putExtra("title", gcmTitle.trim());
                ShowNotification(mIntent, gcmTitle);
            }else if(type.equalsIgnoreCase("QuestionBank")){
                Intent mIntent = new Intent(this, NotificationId.class);
                mIntent.putExtra("title", gcmTitle);
                mIntent.putExtra("id", gcmData);
                ShowNotification(mIntent, gcmTitle);
            }
            // The stored title is trimmed, matching the trimmed comparison in sendNotification.
            CommonUtils.setStringPref(this, "noti_title", gcmTitle.trim());
        }
    }
}
