/*
 * Runs the launcher path under Robolectric with native graphics, so drawing produces real pixels.
 * MainActivity is built from the launch intent, and the looper is advanced until the splash has
 * started its next screen. CategoriesActivity is then built from that recorded intent. Real sleeps
 * between looper idles give work on other threads time to post back to the main looper, which
 * idling alone does not wait for.
 */
package com.welsatix.ardilansongs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the app from its launcher intent, waits out the splash, prints
 * the category screen and saves its screenshot as target/categories.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The splash's delayed start must fall within these two seconds, or next is null.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        // Ten rounds of 100 ms give about one second of both real and looper time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so if target is missing the
        // FileOutputStream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/categories.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first and last adapter positions are skipped. With 8 items, positions 1 to 6 are
        // printed, and with fewer than 3 items nothing is.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            // Screens.row scrolls first, because an off-screen position has no view holder.
            View card = Screens.row(list, i);
            TextView title = card.findViewById(R.id.tv_title);
            TextView number = card.findViewById(R.id.tv_number);
            // Newlines in the number text are replaced so that each card prints on one line.
            System.out.println("Card: " + title.getText() + " " + number.getText().toString().replace('\n', ' '));
        }
        System.out.println("Screenshot: target/categories.png");
    }
}
