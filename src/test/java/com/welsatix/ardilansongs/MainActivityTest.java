package com.welsatix.ardilansongs;

import android.app.Application;
import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        idle(1900);
        assertNull(next(splash));
        idle(100);
        assertEquals(CategoriesActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
