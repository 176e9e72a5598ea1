package com.welsatix.ardilansongs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsatix.ardilansongs.db.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the database copied as MainActivity does, screens started from the
 * intents the app sends, and rows of their lists.
 */
class Screens {
    static DataBaseHelper db() throws Exception {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return helper;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        db();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The next screen the activity started, opened. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent intent = next(from);
        return open(type, intent);
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The view of the list's row at the adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent intent(Class<?> type, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }
}
