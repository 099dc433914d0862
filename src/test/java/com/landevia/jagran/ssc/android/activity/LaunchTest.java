package com.landevia.jagran.ssc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.db.CatDBHelper;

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
        await(() -> CatDBHelper.getTitleUrl(home, "base_url") != null);
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
