package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.db.HomeDBHandler;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends BackendTest {

    @Test
    public void splashLeadsToHomeWhichSyncsTheCatalogue() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InitiateAdsActivity ads = follow(splash);
        Home home = follow(ads);
        assertTrue(ads.isFinishing());
        assertFalse(home.isFinishing());
        await(() -> HomeDBHandler.getAllData(home).size() == 2);
        assertEquals("SSC CGL", HomeDBHandler.getAllData(home).get(0).getmSubCats().get(0).getName());
        assertTrue(texts(home.getWindow().getDecorView()).contains("SSC CGL | Study Material | Quiz | Question Bank"));
    }
}
