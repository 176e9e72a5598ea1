/*
 * Robolectric tests for reading posts, read progress, favorites and search. They build on the
 * helpers in PostsActivityTest and Screens. Read marks and bookmarks persist across activities, so
 * each test reopens screens after acting, to check that the state was stored rather than only
 * drawn. The static helpers here read one sub-category card, list a search screen's titles and
 * open a search screen of a given type.
 */
package com.welsatix.ardilansongs;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.welsatix.ardilansongs.PostsActivityTest.*;
import static com.welsatix.ardilansongs.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentAndSearchTest {
    /**
     * Opens a new category-2 screen on every call, so the card is bound from the current read
     * state. Row 2 of that grid is the card the read-progress test follows.
     */
    static View card() throws Exception {
        CategoriesActivity a = open(CategoriesActivity.class, intent(CategoriesActivity.class, Category.ID, 2));
        return Screens.row((RecyclerView) a.findViewById(R.id.recyclerView), 2);
    }

    static List<String> items(SearchActivity s) {
        ListView list = s.findViewById(R.id.lv_posts);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(list.getAdapter().getItem(i).toString());
        // The empty label must be visible exactly when the list has no items, so every caller
        // checks both at once.
        assertEquals(titles.isEmpty(), s.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return titles;
    }

    static SearchActivity search(int type) throws Exception {
        return open(SearchActivity.class, intent(SearchActivity.class, Post.TYPE, type));
    }

    /** Job 15: an HTML post shows as text under its fallback title and is then marked read. */
    @Test
    public void contentShowsHtmlAsTextAndMarksRead() throws Exception {
        PostsActivity p = posts(1, 0);
        // Row 2 of category 1 has no title. Its content is HTML, shown as plain text, and the
        // title is a short cut of that text ending in " ...".
        row(p, 2).performClick();
        ContentActivity c = follow(p, ContentActivity.class);
        View v = c.getWindow().getDecorView();
        assertEquals("Sunrise comes over the hill,\n\nthe birds begin to sing and the town wakes up.",
                text(v, R.id.tv_content).trim());
        assertEquals("Sunrise comes over the hill,\n\nth ...", ((Toolbar) c.findViewById(R.id.toolbar)).getTitle().toString());
        // A freshly opened list shows row 2 as read, which proves the read mark was saved.
        assertTrue(shown(row(posts(1, 0), 2), R.id.iv_read));
    }

    /** Job 15: once posts 8 and 9 are read, category 6's card is complete. */
    @Test
    public void readingAllPostsCompletesSubCategoryCard() throws Exception {
        PostsActivity p = posts(6, 1);
        row(p, 1).performClick();
        follow(p, ContentActivity.class);
        // After reading one of the two posts, progress is 1 and no tick is shown.
        View v = card();
        assertEquals(1, ((ProgressBar) v.findViewById(R.id.pb_read)).getProgress());
        assertFalse(shown(v, R.id.iv_read));
        row(p, 2).performClick();
        follow(p, ContentActivity.class);
        ProgressBar bar = card().findViewById(R.id.pb_read);
        // The max is the post count, 2. Once progress equals it, the tick appears.
        assertEquals(2, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertTrue(shown(card(), R.id.iv_read));
    }

    /** Job 16: favorites list the long-pressed posts and open them. */
    @Test
    public void favoritesListBookmarkedPosts() throws Exception {
        PostsActivity p = posts(1, 0);
        // Long presses bookmark rows 1 and 3. Favorites lists them in that order, and its item 1
        // opens post id 3.
        row(p, 1).performLongClick();
        row(p, 3).performLongClick();
        SearchActivity s = search(Post.TYPE_FAVORITE);
        assertEquals(asList("The River Song", "Morning Walk"), items(s));
        shadowOf((ListView) s.findViewById(R.id.lv_posts)).performItemClick(1);
        goesTo(s, ContentActivity.class, Post.ID, 3);
        // A second long press on row 1 in the earlier list removes that bookmark, leaving only the
        // other post.
        row(p, 1).performLongClick();
        assertEquals(asList("Morning Walk"), items(search(Post.TYPE_FAVORITE)));
    }

    /** Job 17: typed queries and the category screen's search intent find posts. */
    @Test
    public void searchFindsTypedAndSentQueries() throws Exception {
        SearchActivity s = search(Post.TYPE_SEARCH);
        EditText query = s.findViewById(R.id.et_query);
        // Filtering runs on each text change with no submit. Lowercase "river" also matches the
        // capitalised titles.
        query.setText("river");
        assertEquals(asList("The River Song", "Old River Ballad"), items(s));
        query.setText("zebra");
        assertTrue(items(s).isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        // An ACTION_SEARCH intent carrying SearchManager.QUERY gives the same two results as
        // typing.
        Intent sent = new Intent(Intent.ACTION_SEARCH, null, app, SearchActivity.class).putExtra(SearchManager.QUERY, "river");
        assertEquals(2, items(open(SearchActivity.class, sent)).size());
        // The manifest meta-data names SearchActivity as the default searchable for the categories
        // screen, which is how its search box reaches this screen.
        assertEquals(".SearchActivity", app.getPackageManager().getActivityInfo(new ComponentName(app, CategoriesActivity.class),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
    }
}
