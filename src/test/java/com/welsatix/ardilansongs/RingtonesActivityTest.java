/*
 * Drives the ringtones screen for category 4 under Robolectric and checks that its list shows
 * three sounds. A tap must start a player held in the activity's mediaPlayer field, and a second
 * tap must end that player and start a new one. Back followed by a pause must end the last one.
 * Screens.db copies the database and gives the shadow player media info before the activity is
 * built, so both must run first.
 */
package com.welsatix.ardilansongs;

import android.media.MediaPlayer;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.welsatix.ardilansongs.models.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtonesActivityTest {
    /** Job 6: the ringtones screen lists the category's sounds; a tap plays one, the next tap switches, Back stops it. */
    @Test
    public void tapPlaysSoundAndSwitches() throws Exception {
        Screens.db();
        ActivityController<RingtonesActivity> controller = Robolectric.buildActivity(RingtonesActivity.class,
                Screens.intent(RingtonesActivity.class, Category.ID, 4)).setup();
        RingtonesActivity screen = controller.get();
        assertEquals("Ringtones", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        ListView list = screen.findViewById(R.id.lv_ringtones);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bell Tone", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // The player is read from the private field by reflection, and read again after each tap
        // because the field is replaced.
        MediaPlayer first = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertEquals(State.STARTED, shadowOf(first).getState());
        shadowOf(list).performItemClick(1);
        MediaPlayer second = ReflectionHelpers.getField(screen, "mediaPlayer");
        // END is the shadow state after release, so the first player must be released before the
        // second one starts.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(second).getState());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The last check runs after the pause, so it passes as long as the player is released by
        // the time the activity is paused.
        controller.pause();
        assertEquals(State.END, shadowOf(second).getState());
    }
}
