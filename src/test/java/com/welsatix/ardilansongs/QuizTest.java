/*
 * Robolectric tests for the quiz of category 3. Tapped choices raise a star count that serves as
 * the score. A wrong answer shows an explanation with Back and Replay, and a 59 s timer turns the
 * bar to an alert colour before ending the run. Other tests cover the end after ten correct
 * answers or the last question, the timer pausing in the background, and the menu. Every exit is
 * checked through the helper that reads the intent started next and the score stored in the
 * database.
 */
package com.welsatix.ardilansongs;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.Setting_preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Index 0 is padding, so B[n] is the id of choice button n, from 1 to 4.
     */
    private static final int[] B = {0, R.id.b_choise1, R.id.b_choise2, R.id.b_choise3, R.id.b_choise4};

    private static TestActivity quiz() throws Exception {
        return Screens.open(TestActivity.class, Screens.intent(TestActivity.class, Category.ID, 3));
    }

    private static void press(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click is followed by a 100 ms idle, so work the click posts with a short delay has
        // run before the caller checks.
        Screens.idle(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static float stars(Activity a) {
        return ((RatingBar) a.findViewById(R.id.rb_test)).getRating();
    }

    private static void left(Activity a, Class<?> to, int id, int score) throws Exception {
        Intent next = Screens.next(a);
        assertEquals(to.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra(Category.ID, -1));
        // The score is read from the database rather than the stars, so the check proves it was
        // stored.
        assertEquals(score, Screens.db().getCategoryById(3).getScore());
    }

    private static MenuItem sound(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sound);
    }

    private static int icon(Activity a) {
        // Compares the resource id the menu icon was built from, which tells the two volume icons
        // apart.
        return shadowOf(sound(a).getIcon()).getCreatedFromResId();
    }

    private static ColorFilter bar(Activity a) {
        // The tint is set as a colour filter on layer 0 of the bar's progress drawable.
        return ((LayerDrawable) ((ProgressBar) a.findViewById(R.id.pb_timer)).getProgressDrawable()).getDrawable(0).getColorFilter();
    }

    private static ColorFilter tint(Activity a, int color) {
        // Builds the expected SRC_IN filter of the given colour for an equality check.
        return new PorterDuffColorFilter(a.getColor(color), PorterDuff.Mode.SRC_IN);
    }

    /** Job 13: choices, one- and two-answer questions, stars, wrong answer help and Back. */
    @Test
    public void answersAndWrongAnswerThenBack() throws Exception {
        TestActivity a = quiz();
        assertEquals("How many strings does a standard guitar have?", text(a, R.id.tv_question));
        assertEquals("Four", text(a, B[1]));
        assertEquals("Seven", text(a, B[4]));
        // Choice 3 answers question 1 and gives one star.
        press(a, B[3]);
        assertEquals(1, stars(a), 0);
        assertEquals("Which two of these are string instruments?", text(a, R.id.tv_question));
        // Question 2 needs two answers. The first correct pick, choice 1, leaves the question and
        // the stars unchanged until choice 3 completes it.
        press(a, B[1]);
        assertEquals("Which two of these are string instruments?", text(a, R.id.tv_question));
        assertEquals(1, stars(a), 0);
        press(a, B[3]);
        assertEquals(2, stars(a), 0);
        assertEquals("Which note comes right after Do?", text(a, R.id.tv_question));
        // Question 3 has three choices, so the fourth button shows "-" and takes no clicks.
        assertEquals("-", text(a, B[4]));
        assertFalse(a.findViewById(B[4]).hasOnClickListeners());
        assertEquals(View.GONE, a.findViewById(R.id.ll_back).getVisibility());
        // Choice 2 is wrong. The stars stay at 2, the explanation and the back panel appear, and
        // nothing starts until Back is pressed.
        press(a, B[2]);
        assertEquals(2, stars(a), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_response).getVisibility());
        assertEquals("The scale goes Do, Re, Mi, Fa, Sol, La, Ti.", text(a, R.id.tv_response));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_back).getVisibility());
        assertNull(Screens.next(a));
        press(a, R.id.b_back);
        left(a, CategoriesActivity.class, 0, 2);
    }

    /** Job 13: Replay after a wrong answer saves the score and starts the quiz again. */
    @Test
    public void replaySavesScoreAndRestarts() throws Exception {
        TestActivity a = quiz();
        // One star from question 1, then a wrong first pick on question 2, so Replay stores 1 and
        // reopens the quiz for category 3.
        press(a, B[3]);
        press(a, B[2]);
        press(a, R.id.b_replay);
        left(a, TestActivity.class, 3, 1);
    }

    /** Job 13: the 59 s timer turns the bar to the alert colour and ends the run and saves the score. */
    @Test
    public void timeoutEndsRun() throws Exception {
        TestActivity a = quiz();
        // After one answer the clock runs 20 s on the normal tint, reaches 50 s on the alert tint
        // while still running, and passes the 59 s limit at 60 s. The run then ends with one star
        // stored.
        press(a, B[3]);
        Screens.idle(20_000);
        assertEquals(tint(a, R.color.testProgressBarTint), bar(a));
        Screens.idle(30_000);
        assertEquals(tint(a, R.color.testAlertProgressBarTint), bar(a));
        assertNull(Screens.next(a));
        Screens.idle(10_000);
        left(a, CategoriesActivity.class, 0, 1);
    }

    /** Job 13: ten correct answers end with the bravo animation and return to the categories. */
    @Test
    public void tenCorrectAnswersWin() throws Exception {
        TestActivity a = quiz();
        // Eleven presses answer ten questions because question 2 takes two picks. The tenth
        // correct answer brings the stars to 10.
        for (int b : new int[]{3, 1, 3, 1, 1, 1, 2, 4, 1, 2, 3})
            press(a, B[b]);
        assertEquals(10, stars(a), 0);
        // Two seconds let the win animation finish before the screen leaves.
        Screens.idle(2_000);
        left(a, CategoriesActivity.class, 0, 10);
    }

    /** Job 13: a quiz shorter than ten questions ends when its last question is answered. */
    @Test
    public void shortQuizEndsAfterLastQuestion() throws Exception {
        Screens.db();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("ardilansongs.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Deleting every test row above id 3 leaves three questions. The four presses answer them,
        // with question 2 taking two, for a score of 3.
        db.execSQL("DELETE FROM tests WHERE id > 3");
        db.close();
        TestActivity a = quiz();
        for (int b : new int[]{3, 1, 3, 1})
            press(a, B[b]);
        left(a, CategoriesActivity.class, 0, 3);
    }

    /** Job 13: the timer stops while the quiz is in the background and runs on when it returns. */
    @Test
    public void timerPausesInBackground() throws Exception {
        Screens.db();
        // Builds its own controller so the activity can be stopped and restarted.
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class,
                Screens.intent(TestActivity.class, Category.ID, 3)).setup();
        // 30 s run in the foreground and 60 s pass while stopped, with no end. Adding 20 s after
        // resuming makes 50 s of running time, still short of the limit. The final 10 s cross 59 s
        // and end the run with a score of 0.
        Screens.idle(30_000);
        c.pause().stop();
        Screens.idle(60_000);
        assertNull(Screens.next(c.get()));
        c.restart().resume();
        Screens.idle(20_000);
        assertNull(Screens.next(c.get()));
        Screens.idle(10_000);
        left(c.get(), CategoriesActivity.class, 0, 0);
    }

    /** Job 14: sound and text size are toggled and kept; Favorites, Home and About. */
    @Test
    public void menu() throws Exception {
        TestActivity a = quiz();
        // Sound starts on because the setting defaults to true.
        assertEquals(R.drawable.ic_volume_up_24dp, icon(a));
        a.onOptionsItemSelected(sound(a));
        assertEquals(R.drawable.ic_volume_off_24dp, icon(a));
        assertFalse(new Setting_preference(a).getsound());
        TextView q = a.findViewById(R.id.tv_question);
        assertEquals(16, q.getTextSize(), 0);
        // The format item switches to large text, raising the question text size from 16 to 18.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_format));
        assertEquals(18, q.getTextSize(), 0);
        // A new quiz reads both saved settings back, the sound off and the large text.
        TestActivity b = quiz();
        assertEquals(R.drawable.ic_volume_off_24dp, icon(b));
        assertEquals(18, ((TextView) b.findViewById(R.id.tv_question)).getTextSize(), 0);
        // These items are passed as RoboMenuItem ids straight to the handler, without a visibility
        // check.
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorites));
        Intent fav = Screens.next(b);
        assertEquals(SearchActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals(Post.TYPE_FAVORITE, fav.getIntExtra(Post.TYPE, -1));
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        // Home leaves before any answer, so score 0 is stored.
        left(b, CategoriesActivity.class, 0, 0);
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
