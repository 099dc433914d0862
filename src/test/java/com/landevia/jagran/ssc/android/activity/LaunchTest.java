/*
 * Checks startup and two parts of the bundled ad SDK. The splash waits before handing off through
 * the ad screen to Home, which then syncs the catalogue into its database. The SDK's cleanup
 * thread stores the current day, and its cache-delete table can update an entry added after the
 * table is dropped.
 */
package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.db.HomeDBHandler;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import alberen.sdk.CacheDeleteTable;
import alberen.sdk.CleanupThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends BackendTest {

    @Test
    public void splashLeadsToHomeWhichSyncsTheCatalogue() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing starts before the splash delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper clock by two seconds runs the splash's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InitiateAdsActivity ads = follow(splash);
        Home home = follow(ads);
        // The ad screen finishes once Home starts, so back does not return to it.
        assertTrue(ads.isFinishing());
        assertFalse(home.isFinishing());
        // The sync runs in the background; wait until both catalogue groups are stored.
        await(() -> HomeDBHandler.getAllData(home).size() == 2);
        assertEquals("SSC CGL", HomeDBHandler.getAllData(home).get(0).getmSubCats().get(0).getName());
        assertTrue(texts(home.getWindow().getDecorView()).contains("SSC CGL | Study Material | Quiz | Question Bank"));
    }

    @Test
    public void adSdkCleanupStoresTheDayOnItsFirstRun() {
        Context c = RuntimeEnvironment.getApplication();
        new CleanupThread(c).run();
        // The day is stored under "day_time" in the dd-MM-yyyy format.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                PreferenceManager.getDefaultSharedPreferences(c).getString("day_time", ""));
    }

    @Test
    public void adSdkCacheDeleteTimeUpdatesAfterTheTableIsEmptied() {
        CacheDeleteTable table = new CacheDeleteTable(RuntimeEnvironment.getApplication());
        table.createPathEntry("1000");
        // The test expects the entry created after the drop to be the row with id 1, so the drop
        // must leave a table the next createPathEntry can write to.
        table.dropTotalBannerTable();
        table.createPathEntry("2000");
        assertTrue(table.updateCacheDeleteTime(1, "3000"));
        Cursor rows = table.fetchAllPathEntries();
        assertTrue(rows.moveToFirst());
        // Column 1 of the fetched row holds the time given to updateCacheDeleteTime.
        assertEquals("3000", rows.getString(1));
        rows.close();
    }
}
