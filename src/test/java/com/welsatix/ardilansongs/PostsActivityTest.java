/*
 * Robolectric tests for the post list of one category, plus static helpers that
 * ContentAndSearchTest reuses. The helpers open a list from a category id and card position, fetch
 * a bound row, select a visible toolbar item and check the intent started next. The tests cover
 * the header and row marks, the positions that update the saved last category, tap versus long
 * press, and the Up and Back targets. Those targets differ between top-level categories and
 * sub-categories.
 */
package com.welsatix.ardilansongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.Setting_preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.welsatix.ardilansongs.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {
    static PostsActivity posts(int id, int position) throws Exception {
        return open(PostsActivity.class, intent(PostsActivity.class, Category.ID, id).putExtra(Category.POSITION, position));
    }

    static View row(PostsActivity a, int position) {
        return Screens.row((RecyclerView) a.findViewById(R.id.rv_posts), position);
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void menu(Activity a, int id) {
        // Asserts visibility first, so a hidden item fails the test instead of being handled
        // anyway.
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        a.onOptionsItemSelected(item);
    }

    static void goesTo(Activity a, Class<?> type, String key, int value) {
        Intent i = next(a);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The -9 default makes a missing extra fail even when the expected value is 0.
        assertEquals(value, i.getIntExtra(key, -9));
    }

    /** Job 11: header, rows and their marks for category 1; the last category is saved. */
    @Test
    public void listShowsHeaderAndPostRows() throws Exception {
        // Opening with card position 2 stores 2 as the last category.
        PostsActivity a = posts(1, 2);
        assertEquals(2, new Setting_preference(a).getLastCategory());
        View v = row(a, 0);
        // The same category text is used by the header here and by row 4's preview below.
        String about = "Cheerful songs to start the day, with lyrics, short stories and a little quiz at the end.";
        assertEquals(about, text(v, R.id.tv_message));
        assertTrue(shown(v, R.id.rb_test));
        assertEquals(3.5f, ((RatingBar) v.findViewById(R.id.rb_test)).getRating(), 0.01f);
        v = row(a, 1);
        assertEquals("The River Song", text(v, R.id.tv_title));
        // The preview is the first 50 characters plus " ...". Here the 50th character is the space
        // after "hills.", which gives the double space.
        assertEquals("A calm song about water flowing past green hills.  ...", text(v, R.id.tv_content));
        assertTrue(shown(v, R.id.iv_read));
        assertFalse(shown(v, R.id.iv_audio) || shown(v, R.id.tv_note));
        v = row(a, 2);
        // With no title of its own, row 2 shows the shortened content as its title.
        assertEquals("Sunrise comes over the hill,\n\nth ...", text(v, R.id.tv_title));
        assertFalse(shown(v, R.id.iv_read));
        v = row(a, 3);
        assertTrue(shown(v, R.id.iv_audio) && shown(v, R.id.tv_note));
        assertFalse(shown(v, R.id.iv_youtube));
        v = row(a, 4);
        assertTrue(shown(v, R.id.iv_youtube));
        // Row 4's preview is the same 50-character cut applied to the category text.
        assertEquals(about.substring(0, 50) + " ...", text(v, R.id.tv_content));
    }

    /** Job 11: the last category is kept for position -1 and for a sub-category. */
    @Test
    public void lastCategorySavedOnlyForTopLevelPosition() throws Exception {
        // Opening with position 3, then -1, then sub-category 5 leaves 3 stored. Neither -1 nor a
        // sub-category overwrites the saved value.
        posts(1, 3);
        posts(1, -1);
        PostsActivity a = posts(5, 1);
        assertEquals(3, new Setting_preference(a).getLastCategory());
    }

    /** Job 11: a tap opens the post; a long press toggles its bookmark in the database. */
    @Test
    public void tapOpensPostAndLongPressTogglesBookmark() throws Exception {
        PostsActivity a = posts(1, 0);
        row(a, 4).performClick();
        goesTo(a, ContentActivity.class, Post.ID, 4);
        // True means the long press was consumed, so it does not also act as a tap.
        assertTrue(row(a, 3).performLongClick());
        assertTrue(shown(row(a, 3), R.id.iv_bookmark));
        // Reopening the list reads the bookmark back, which shows the toggle was written to the
        // database.
        a = posts(1, 0);
        assertTrue(shown(row(a, 3), R.id.iv_bookmark));
        row(a, 3).performLongClick();
        assertFalse(shown(row(a, 3), R.id.iv_bookmark));
        assertFalse(shown(row(posts(1, 0), 3), R.id.iv_bookmark));
    }

    /** Job 12: menu, Up, Back and the vote button. */
    @Test
    public void menuAndNavigation() throws Exception {
        PostsActivity a = posts(1, 0);
        menu(a, R.id.action_favorites);
        goesTo(a, SearchActivity.class, Post.TYPE, Post.TYPE_FAVORITE);
        menu(a, R.id.action_home);
        goesTo(a, CategoriesActivity.class, Category.ID, 0);
        menu(a, R.id.action_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back from a top-level category returns home with category id 0, the same as the Home
        // item.
        a.onBackPressed();
        goesTo(a, CategoriesActivity.class, Category.ID, 0);
        a.findViewById(R.id.fabRead).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.btnConfirm) != null);
        // For sub-category 5, Up and Back both return to its main category, id 2, instead of home.
        a = posts(5, 0);
        ViewGroup bar = a.findViewById(R.id.toolbar);
        // The Up arrow has no id of its own, so the test finds it as the toolbar's ImageButton
        // child.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton)
                bar.getChildAt(i).performClick();
        goesTo(a, CategoriesActivity.class, Category.ID, 2);
        a.onBackPressed();
        goesTo(a, CategoriesActivity.class, Category.ID, 2);
    }
}
