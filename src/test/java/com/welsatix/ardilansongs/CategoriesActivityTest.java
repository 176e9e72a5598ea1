/*
 * Robolectric tests for the home category screen. Each test opens a fresh CategoriesActivity and
 * drives one feature: the card list, opening a main category in place, the vote dialog, the
 * drawer, the toolbar menu or the first-start permission prompt. It then checks the bound views,
 * toasts, dialogs, the intents started next and the last-category value saved through
 * Setting_preference. Titles, counts and ratings are tied to the data the screen loads.
 */
package com.welsatix.ardilansongs;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.Setting_preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welsatix.ardilansongs.Screens.next;
import static com.welsatix.ardilansongs.Screens.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * Expected texts are read from resources through this context, so the assertions follow string
     * changes instead of hard-coding them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CategoriesActivity screen;
    private RecyclerView list;

    /**
     * Runs before every test, so no test depends on clicks made by another. The RecyclerView is
     * looked up once because opening a main category rebinds this same view rather than replacing
     * it.
     */
    @Before
    public void openHome() throws Exception {
        screen = Screens.open(CategoriesActivity.class, new Intent(app, CategoriesActivity.class));
        list = screen.findViewById(R.id.recyclerView);
    }

    /**
     * The cast is unchecked, so a wrong id or a non-text view ends the test with an exception
     * rather than an assertion failure.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Job 2: header, one card per top-level category with its count, rating and read progress, footer. */
    @Test
    public void homeListShowsCategoryCards() {
        // Six rows: the header at 0, the category cards at 1 to 4, and the footer at 5.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.categories_message_header), text(row(list, 0), R.id.tv_quote));
        View plain = row(list, 1);
        assertEquals("Morning Songs", text(plain, R.id.tv_title));
        assertEquals("( 4 " + app.getString(R.string.post) + " )", text(plain, R.id.tv_number));
        assertEquals(3.5f, ((RatingBar) plain.findViewById(R.id.rb_test)).getRating(), 0.01f);
        // The bar uses the category's post count as max and its read posts as progress: 4 posts
        // with 1 read. Because not all are read, the read tick stays GONE.
        ProgressBar read = plain.findViewById(R.id.pb_read);
        assertEquals(4, read.getMax());
        assertEquals(1, read.getProgress());
        assertEquals(View.GONE, plain.findViewById(R.id.iv_read).getVisibility());
        View main = row(list, 2);
        // A main category puts the parent label on its own line above the count, and it is the
        // card that shows the bookmark icon.
        assertEquals(app.getString(R.string.parent) + "\n( 5 " + app.getString(R.string.post) + " )", text(main, R.id.tv_number));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_bookmark).getVisibility());
        // The game card shows a note in place of a post count.
        assertEquals("( " + app.getString(R.string.game_note) + " )", text(row(list, 3), R.id.tv_number));
        assertNotNull(row(list, 5).findViewById(R.id.tv_footer));
    }

    /** Job 3: a main category opens its sub-categories in a 3-column grid; Back returns to the home list, then leaves. */
    @Test
    public void mainCategoryOpensSubCategoryGrid() throws Exception {
        // A main category does not start an activity. The same list swaps to its sub-categories,
        // and the toolbar title becomes the category name.
        row(list, 2).performClick();
        assertEquals("Song Collections", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(4, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        // Rows 0 and 3, the header and footer, take all three columns, while row 1 takes one, so
        // the sub-category cells share a line.
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(3, spans.getSpanSize(3));
        // The saved value is the card's row minus one for the header: row 2 stores 1.
        assertEquals(1, new Setting_preference(app).getLastCategory());
        // The first Back only restores the home list and the app title. Only the second Back
        // finishes the activity.
        screen.onBackPressed();
        assertEquals(app.getString(R.string.app_name), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Passing category id 2 in the intent opens the same sub-category view directly.
        CategoriesActivity sub = Screens.open(CategoriesActivity.class, Screens.intent(CategoriesActivity.class, Category.ID, 2));
        assertEquals("Song Collections", ((Toolbar) sub.findViewById(R.id.toolbar)).getTitle());
    }

    /** Jobs 4-6: plain, game and ringtones categories open their own screens; the last two are remembered. */
    @Test
    public void categoriesOpenTheirScreens() {
        // The plain card at row 1 starts PostsActivity with its id 1 and its card position 0,
        // again row minus one.
        row(list, 1).performClick();
        Intent posts = next(screen);
        assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(1, posts.getIntExtra(Category.ID, 0));
        assertEquals(0, posts.getIntExtra(Category.POSITION, -1));
        row(list, 3).performClick();
        Intent test = next(screen);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(3, test.getIntExtra(Category.ID, 0));
        // Rows 3 and 4 store 2 and 3 as the last category, following the same row-minus-one rule.
        assertEquals(2, new Setting_preference(app).getLastCategory());
        row(list, 4).performClick();
        Intent ringtones = next(screen);
        assertEquals(RingtonesActivity.class.getName(), ringtones.getComponent().getClassName());
        assertEquals(4, ringtones.getIntExtra(Category.ID, 0));
        assertEquals(3, new Setting_preference(app).getLastCategory());
    }

    /** Job 7: the vote dialog's Confirm shows the error toast with no store, opens the store with one; Exit closes it. */
    @Test
    public void voteDialogOpensStore() {
        // Each click on the floating button builds a new vote dialog, so the latest dialog is
        // fetched again after every click.
        View fab = screen.findViewById(R.id.fabRead);
        fab.performClick();
        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) vote.findViewById(R.id.tvDialogTitle)).getText().toString().contains("Ardilan Songs"));
        // With nothing able to handle the store link, Confirm shows the error toast and still
        // dismisses the dialog.
        vote.findViewById(R.id.btnConfirm).performClick();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isShowing());
        // Registers a fake store activity for this exact VIEW intent. The second Confirm can only
        // resolve if the activity builds the same URI.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.welsatix.ardilansongs"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
        fab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Only the data URI of the started intent is compared.
        assertEquals(view.getData(), next(screen).getData());
        fab.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 8: the drawer opens favorites, search, about, share and other apps; help and fast info are gone. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        // Help and fast info are removed from the drawer menu entirely, so findItem returns null.
        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        assertNull(drawer.findItem(R.id.nav_help));
        assertNull(drawer.findItem(R.id.nav_fast_info));
        // The items are passed straight to the listener, so the drawer never has to be opened.
        screen.onNavigationItemSelected(drawer.findItem(R.id.nav_favorite));
        assertEquals(Post.TYPE_FAVORITE, next(screen).getIntExtra(Post.TYPE, 0));
        screen.onNavigationItemSelected(drawer.findItem(R.id.nav_search));
        assertEquals(Post.TYPE_SEARCH, next(screen).getIntExtra(Post.TYPE, 0));
        // Share starts a chooser. The real share intent sits inside it under EXTRA_INTENT, and its
        // text begins with the share message formatted with the app name.
        screen.onNavigationItemSelected(drawer.findItem(R.id.nav_send));
        Intent share = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(String.format(app.getString(R.string.shar_this_app), "Ardilan Songs")));
        // Other apps goes to the store as well, so with no store registered it falls back to the
        // same error toast.
        screen.onNavigationItemSelected(drawer.findItem(R.id.nav_other_apps));
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        screen.onNavigationItemSelected(drawer.findItem(R.id.nav_about));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 9: the menu holds the search box, favorites and share; crypt, help and fast info are hidden. */
    @Test
    public void menuHoldsSearchBoxAndHidesExtras() {
        // The toolbar menu keeps crypt, help and fast info as items but hides them, whereas the
        // drawer drops its own extras.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertFalse(menu.findItem(R.id.action_crypt).isVisible());
        assertFalse(menu.findItem(R.id.action_help).isVisible());
        assertFalse(menu.findItem(R.id.action_fast_info).isVisible());
        screen.onOptionsItemSelected(menu.findItem(R.id.action_favorites));
        assertEquals(Post.TYPE_FAVORITE, next(screen).getIntExtra(Post.TYPE, 0));
        screen.onOptionsItemSelected(menu.findItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, next(screen).getAction());
    }

    /** Job 10: on first start the app explains the storage permission, and OK requests it. */
    @Test
    public void firstStartRequestsStoragePermission() {
        // No click is made first: the explanation dialog is already the latest dialog right after
        // the screen opens.
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Write Storage\n"
                        + app.getString(R.string.message_you_need_to_grant_access_to),
                text(explain.getWindow().getDecorView(), android.R.id.message));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clock is idled before the request is read, so a request issued from posted work is
        // also caught.
        Screens.idle(0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}
