/*
 * Robolectric tests for the launcher splash. Once created, it has no title bar, and the database
 * file already exists. After exactly 2 s it starts CategoriesActivity and finishes. If Back
 * finishes it first, nothing may open once the delay passes, even after the activity is destroyed.
 */
package com.welsatix.ardilansongs;

import android.app.Application;
import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.welsatix.ardilansongs.Screens.idle;
import static com.welsatix.ardilansongs.Screens.next;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Job 1: the launcher opens the splash, which copies the database and opens the categories after 2 s. */
    @Test
    public void splashCopiesDatabaseThenOpensCategories() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(app.getDatabasePath("ardilansongs.db").exists());
        // Idling 1900 ms and then 100 ms pins the delay: nothing has started at 1.9 s, and the
        // categories screen has started at 2.0 s.
        idle(1900);
        assertNull(next(splash));
        idle(100);
        assertEquals(CategoriesActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Job 1: Back during the splash closes it, and the categories do not open after it. */
    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // The activity is destroyed before the clock moves, so the check covers the delayed start
        // after teardown.
        c.pause().stop().destroy();
        idle(2000);
        assertNull(next(c.get()));
    }
}
