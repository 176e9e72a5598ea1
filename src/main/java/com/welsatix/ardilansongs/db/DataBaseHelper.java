/*
 * Reads and writes the app's SQLite data: categories, posts and quiz tests. Reads go through
 * query, which maps each cursor row with one of the three RowMapper constants. Writes go through
 * update, which sets one int column of one row by id. Category queries add the computed countAll
 * column. Post filters share a where clause chosen by a flag: 1 takes a category and its direct
 * sub-categories, 0 the category alone.
 */
package com.welsatix.ardilansongs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.models.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to the bundled database. createDataBase copies assets/ardilansongs.db to the app's
 * database folder once; every call then opens that copy, runs its query and closes it again.
 */
public class DataBaseHelper {
    /**
     * Serves as both the asset name and the file name in the app's database folder.
     */
    private static final String DB_NAME = "ardilansongs.db";

    /**
     * Every category comes with countAll: the number of posts its posts screen lists. A top-level
     * category (parent 0) counts its own posts plus those of its sub-categories, a sub-category
     * only its own.
     */
    private static final String SELECT_CATEGORIES = "SELECT c.*, (SELECT COUNT(*) FROM posts p"
            + " WHERE p.category_id = c.id OR (c.parent = 0 AND p.category_id IN"
            + " (SELECT s.id FROM categories s WHERE s.parent = c.id))) AS countAll FROM categories c";

    /** Posts of one category (flag 0); bound with the category id. */
    private static final String OWN_POSTS = "category_id = ?";
    /** Posts of one category and of its sub-categories (flag 1); bound twice with the category id. */
    private static final String ALL_POSTS = "(category_id = ? OR category_id IN (SELECT id FROM categories WHERE parent = ?))";

    private final Context context;

    public DataBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled database on first start. An existing copy is kept, so bookmarks, read
     * marks and scores survive restarts.
     */
    public void createDataBase() throws IOException {
        // getDatabasePath only builds the path; the folder may not exist yet, hence mkdirs below.
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists())
            return;
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            // Copies in 8192-byte chunks, writing only the bytes each read returned; read gives -1
            // at end of stream, which ends the loop.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        } catch (IOException e) {
            // A partial copy would be kept as the database; removed, the next start copies again.
            dbFile.delete();
            // Rethrown after the delete, so the caller still sees the failure.
            throw e;
        }
    }

    public List<Category> getCategories() {
        // Top-level categories are the ones stored with parent 0.
        return getCategoriesByParent(0);
    }

    public List<Category> getCategoriesByParent(int id) {
        // Ordered by id, and each row also carries countAll.
        return query(SELECT_CATEGORIES + " WHERE c.parent = ? ORDER BY c.id", args(id), CATEGORY_ROW);
    }

    public Category getCategoryById(int id) {
        // Null when no category has that id.
        return first(query(SELECT_CATEGORIES + " WHERE c.id = ?", args(id), CATEGORY_ROW));
    }

    /**
     * Read posts among the ones counted in category.getCountAll().
     */
    public int getCountReadPostInCategory(Category category) {
        // Parent 0 gives flag 1, matching how countAll is built: a top-level category with 3 posts
        // of its own and 5 in sub-categories is checked against all 8.
        int flag = category.getParent() == 0 ? 1 : 0;
        SQLiteDatabase db = open();
        try {
            // queryNumEntries runs a COUNT(*) with this selection; the flag decides whether one or
            // two id arguments are bound.
            return (int) DatabaseUtils.queryNumEntries(db, "posts", "isread = 1 AND " + postsWhere(flag),
                    postsArgs(category.getId(), flag));
        } finally {
            db.close();
        }
    }

    /**
     * flag 1: the category's own posts plus those of its sub-categories; flag 0: its own posts.
     */
    public List<Post> getPostsByCategory(int id, int flag) {
        // Any flag other than 1 is treated as 0.
        return queryPosts(postsWhere(flag), postsArgs(id, flag));
    }

    /**
     * Writes the opposite of post.getBookmark(); the caller flips the in-memory flag afterwards.
     */
    public void addOrRemovePostBookmark(Post post) {
        // The Post object is not changed here, so two calls before the caller flips its flag write
        // the same value twice.
        update("posts", "bookmark", post.getBookmark() == 0 ? 1 : 0, post.getId());
    }

    public List<Test> getTestsByCategory(int id) {
        return query("SELECT * FROM tests WHERE category_id = ? ORDER BY id", args(id), TEST_ROW);
    }

    public void addScore(Category category) {
        // Stores the score the object holds, overwriting the old value rather than adding to it.
        update("categories", "score", category.getScore(), category.getId());
    }

    public Post getPostById(int id) {
        // Null when no post has that id.
        return first(queryPosts("id = ?", args(id)));
    }

    public void markPostRead(Post post) {
        // Updates both the row and the passed object, so the caller's copy shows it as read
        // without a reload.
        update("posts", "isread", 1, post.getId());
        post.setIsread(1);
    }

    public List<Post> getBookmarkedPosts() {
        return queryPosts("bookmark = 1", new String[0]);
    }

    /**
     * Posts whose title or content contains the query.
     */
    public List<Post> searchPosts(String query) {
        // The query is bound as a parameter, but % and _ inside it still act as LIKE wildcards;
        // SQLite's LIKE ignores case only for ASCII letters.
        String like = "%" + query + "%";
        return queryPosts("title LIKE ? OR content LIKE ?", new String[]{like, like});
    }

    private SQLiteDatabase open() {
        // OPEN_READWRITE without the create flag needs an existing file, so createDataBase must
        // have run before any query or update.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private <T> List<T> query(String sql, String[] selectionArgs, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = open();
        // try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext())
                list.add(mapper.map(cursor));
        } finally {
            db.close();
        }
        return list;
    }

    private List<Post> queryPosts(String where, String[] selectionArgs) {
        // Every post list is sorted by id. The where text is pasted into the SQL, so only this
        // class's fixed clauses reach it, with values passed as arguments.
        return query("SELECT * FROM posts WHERE " + where + " ORDER BY id", selectionArgs, POST_ROW);
    }

    private void update(String table, String column, int value, int id) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SQLiteDatabase db = open();
        try {
            // The id is bound as a string; SQLite's type affinity lets it match an integer id
            // column.
            db.update(table, values, "id = ?", args(id));
        } finally {
            db.close();
        }
    }

    private static String postsWhere(int flag) {
        return flag == 1 ? ALL_POSTS : OWN_POSTS;
    }

    private static String[] postsArgs(int id, int flag) {
        // ALL_POSTS has two placeholders, so the id goes in twice: id 7 with flag 1 gives ["7",
        // "7"].
        return flag == 1 ? args(id, id) : args(id);
    }

    /**
     * Turns ints into the string array that rawQuery and update take for placeholders.
     */
    private static String[] args(int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++)
            args[i] = String.valueOf(values[i]);
        return args;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a schema
        // without any of these columns fails on the first mapped row.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Turns the cursor's current row into one model.
     */
    private interface RowMapper<T> {
        T map(Cursor cursor);
    }

    /**
     * Reads countAll, so only queries built on SELECT_CATEGORIES can use it.
     */
    private static final RowMapper<Category> CATEGORY_ROW = new RowMapper<Category>() {
        @Override
        public Category map(Cursor cursor) {
            Category category = new Category();
            category.setId(number(cursor, "id"));
            category.setTitle(text(cursor, "title"));
            category.setThumbnail(text(cursor, "thumbnail"));
            category.setImage(text(cursor, "image"));
            category.setContent(text(cursor, "content"));
            category.setParent(number(cursor, "parent"));
            category.setIsmain(number(cursor, "ismain"));
            category.setTest(number(cursor, "test"));
            category.setScore(number(cursor, "score"));
            category.setDirectgame(number(cursor, "directgame"));
            category.setDirectringtones(number(cursor, "directringtones"));
            category.setCountAll(number(cursor, "countAll"));
            return category;
        }
    };

    /**
     * Expects every column of posts, which the SELECT * in queryPosts provides.
     */
    private static final RowMapper<Post> POST_ROW = new RowMapper<Post>() {
        @Override
        public Post map(Cursor cursor) {
            Post post = new Post();
            post.setId(number(cursor, "id"));
            post.setTitle(text(cursor, "title"));
            post.setContent(text(cursor, "content"));
            post.setIshtml(number(cursor, "ishtml"));
            post.setThumbnail(text(cursor, "thumbnail"));
            post.setIsread(number(cursor, "isread"));
            post.setIsfavorite(number(cursor, "isfavorite"));
            post.setAutoplay(number(cursor, "autoplay"));
            post.setBookmark(number(cursor, "bookmark"));
            post.setYoutube(text(cursor, "youtube"));
            post.setAudio(text(cursor, "audio"));
            return post;
        }
    };

    /**
     * No id is read back for tests; only the columns below are mapped.
     */
    private static final RowMapper<Test> TEST_ROW = new RowMapper<Test>() {
        @Override
        public Test map(Cursor cursor) {
            Test test = new Test();
            test.setQuestion(text(cursor, "question"));
            test.setChoise1(text(cursor, "choise1"));
            test.setChoise2(text(cursor, "choise2"));
            test.setChoise3(text(cursor, "choise3"));
            test.setChoise4(text(cursor, "choise4"));
            test.setAnswer(text(cursor, "answer"));
            test.setAnswer2(text(cursor, "answer2"));
            test.setHelp(text(cursor, "help"));
            test.setImage(text(cursor, "image"));
            test.setAudio(text(cursor, "audio"));
            return test;
        }
    };
}
