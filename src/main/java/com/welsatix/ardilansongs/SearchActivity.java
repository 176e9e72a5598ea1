/*
 * Shows either the bookmarked posts or text-search results, and opens the tapped post on the
 * content screen. The mode is read once from the Post.TYPE extra. In search mode every edit of the
 * field reruns the query, and an ACTION_SEARCH intent fills the field in, which triggers that same
 * listener. showPosts replaces postList and the rows together, so a row position indexes postList.
 */
package com.welsatix.ardilansongs;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.ForAll;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bookmarked posts (Post.TYPE_FAVORITE), or the posts whose title or text holds the
 * query typed in its field or sent by the category screen's search box (Post.TYPE_SEARCH).
 */
public class SearchActivity extends AppCompatActivity {
    private DataBaseHelper dataBaseHelper;
    private List<Post> postList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        dataBaseHelper = new DataBaseHelper(this);
        // A missing extra, or any value other than TYPE_FAVORITE, means search.
        boolean favorites = getIntent().getIntExtra(Post.TYPE, Post.TYPE_SEARCH) == Post.TYPE_FAVORITE;

        ForAll.setUpToolbar(this, getString(favorites ? R.string.favorites : R.string.search));

        ListView lvPosts = findViewById(R.id.lv_posts);
        // tv_empty shows in place of the list whenever the adapter has no rows, such as with no
        // bookmarks or a blank query.
        lvPosts.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvPosts.setAdapter(adapter);
        lvPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForAll.goToContent(SearchActivity.this, postList.get(position));
            }
        });

        EditText etQuery = findViewById(R.id.et_query);
        if (favorites) {
            etQuery.setVisibility(View.GONE);
            // Bookmarks are read once here, so changes made while the screen stays open do not
            // appear until it is opened again.
            showPosts(dataBaseHelper.getBookmarkedPosts());
        } else {
            etQuery.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String query = s.toString().trim();
                    // A blank or all-space query clears the list instead of querying, since "%%"
                    // would match every post with text.
                    showPosts(query.equals("") ? new ArrayList<Post>() : dataBaseHelper.searchPosts(query));
                }
            });
            // setText fires afterTextChanged, so the incoming query's results appear without a
            // separate call.
            if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
                etQuery.setText(getIntent().getStringExtra(SearchManager.QUERY));
        }
    }

    private void showPosts(List<Post> posts) {
        // The given list is kept, not copied; the click handler reads posts from it by row
        // position.
        postList = posts;
        adapter.clear();
        for (Post post : posts)
            adapter.add(ForAll.postTitle(this, post));
    }
}
