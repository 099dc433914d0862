/*
 * Checks Home on its own: the startup sync, drawer and tile navigation, the double back press to
 * exit, and the no-internet dialog, also across a rotation. startHome() waits until the top
 * question sets are stored before a test reads anything. The offline tests instead clear the
 * active network before Home is built, then idle the main looper so the dialog shows. Navigation
 * is checked through the intents Home records, without starting those screens.
 */
package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.connection.CheckInternet;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.db.TestDBHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends BackendTest {

    private Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> TestDBHandler.getAllData(home, "TOP QUESTIONS SETS").size() > 0);
        return home;
    }

    @Test
    public void startupSyncFillsUrlTableCategoriesAndTopSets() {
        Home home = startHome();
        // base_url is read from the URL table that the startup sync filled.
        assertTrue(CatDBHelper.getTitleUrl(home, "base_url").startsWith("http://localhost:8765/"));
        assertEquals("SSC", HomeDBHandler.getAllData(home).get(0).getName());
        assertEquals(2, HomeDBHandler.getAllData(home).get(0).getmSubCats().size());
        // The "Home" preference holds the last sync time and is above 0 once a sync has run.
        assertTrue(CommonUtils.getLongPref(home, "Home") > 0);
        assertTrue(CommonUtils.getBoolPref(home, "ad_codes", false));
    }

    @Test
    public void drawerOpensItsScreens() {
        Home home = startHome();
        ExpandableListView drawer = home.findViewById(R.id.listViewNav);
        // Position 1 of the drawer opens AboutSSC.
        drawer.performItemClick(null, 1, 1);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutSSC.class.getName(), about.getComponent().getClassName());

        drawer.expandGroup(7);
        // Group 7 is expanded first; child 2's packed position is then turned into the flat
        // position that performItemClick expects.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(7, 2)), 0);
        Intent quiz = shadowOf(home).getNextStartedActivity();
        assertEquals(TestType.class.getName(), quiz.getComponent().getClassName());
        // The quiz entry stores the exam's id and name and its category's id and name before
        // opening TestType.
        assertArrayEquals(new String[]{"2335", "SSC CGL", "152", "SSC"}, CommonUtils.getStringArrayPref(home, "itemClickedDetails"));
    }

    @Test
    public void tilesOpenTheirScreensAndDoubleBackExits() {
        Home home = startHome();
        // tiles and screens are parallel arrays: the tile at index i must start the screen at
        // index i.
        int[] tiles = {R.id.latestLayout, R.id.jobs_resultLayout, R.id.tips_strategiesLayout, R.id.exam_calenderLayout,
                R.id.btn_cgl_study_m, R.id.btn_chsl_quiz, R.id.btn_cgl_qbank, R.id.img_setting, R.id.img_bookmark};
        Class<?>[] screens = {SSCList.class, NotificationResultJob.class, TipsAndStrategy.class, SSC_Exam_Activity.class,
                SSCList.class, TestType.class, QuestionBank.class, Settings.class, BookMark.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // After the loop, the stored exam name is SSC CHSL, the exam of the CHSL quiz tile.
        assertEquals("SSC CHSL", CommonUtils.getStringArrayPref(home, "itemClickedDetails")[1]);
        home.onBackPressed();
        // The first back press does not finish Home; only a second press in a row exits.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineHomeShowsNoInternetAndRetryRestartsHome() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Home shows the dialog tagged "Exit Me" instead of syncing, so
        // the catalogue stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Showing a DialogFragment commits a transaction on the looper, so the looper is idled
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Exit Me");
        TextView title = dialog.getView().findViewById(R.id.tvTitle);
        assertEquals(home.getString(R.string.noInternet), title.getText().toString());
        assertTrue(HomeDBHandler.getAllData(home).isEmpty());
        // Yes on the dialog starts Home again as the retry.
        dialog.getView().findViewById(R.id.tvYes).performClick();
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiOnlyDeviceOnWifiIsOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is absent and Wi-Fi is connected, so the check must accept a Wi-Fi connection on
        // its own.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CheckInternet.checkInternetConenction(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void noInternetDialogShownBeforeARotationClosesOnYes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() acts as the rotation, and the fragment manager restores the dialog that was
        // shown before it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The dialog the system restored, the first one under the tag.
        DialogFragment restored = (DialogFragment) fm.getFragments().get(0);
        assertEquals("Exit Me", restored.getTag());
        restored.getView().findViewById(R.id.tvYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check is on the restored instance itself, so a new dialog shown by the recreated
        // Home would not pass it; Yes must dismiss the restored one and start Home.
        assertFalse(fm.getFragments().contains(restored));
        assertEquals(Home.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
