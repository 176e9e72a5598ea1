package com.welsatix.ardilansongs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsatix.ardilansongs.CategoriesActivity;
import com.welsatix.ardilansongs.ContentActivity;
import com.welsatix.ardilansongs.PostsActivity;
import com.welsatix.ardilansongs.R;
import com.welsatix.ardilansongs.RingtonesActivity;
import com.welsatix.ardilansongs.SearchActivity;
import com.welsatix.ardilansongs.TestActivity;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;

/**
 * Navigation shared by every screen.
 */
public class ForAll {
    /**
     * Category taps so far; CategoriesActivity reads it and counts every tap.
     */
    public static int incPub = 0;

    /**
     * Brings back the category list that the category belongs to: its parent's sub-categories, or
     * the home list for null or a top-level category. The screens above the list are closed.
     */
    public static void goToCategories(Context context, Category category) {
        Intent intent = new Intent(context, CategoriesActivity.class);
        intent.putExtra(Category.ID, category == null ? 0 : category.getParent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void goToPostsByCategory(Context context, Category category, int position) {
        Intent intent = new Intent(context, PostsActivity.class);
        intent.putExtra(Category.ID, category.getId());
        intent.putExtra(Category.POSITION, position);
        context.startActivity(intent);
    }

    public static void goToTest(Context context, Category category) {
        context.startActivity(new Intent(context, TestActivity.class).putExtra(Category.ID, category.getId()));
    }

    public static void goToRingtones(Context context, Category category) {
        context.startActivity(new Intent(context, RingtonesActivity.class).putExtra(Category.ID, category.getId()));
    }

    public static void goToContent(Context context, Post post) {
        context.startActivity(new Intent(context, ContentActivity.class).putExtra(Post.ID, post.getId()));
    }

    /**
     * Opens the favorites list or the search screen, as type is Post.TYPE_FAVORITE or
     * Post.TYPE_SEARCH.
     */
    public static void goToSearch(Context context, int type) {
        context.startActivity(new Intent(context, SearchActivity.class).putExtra(Post.TYPE, type));
    }

    public static void goToAbout(Context context) {
        showText(context, R.string.about_text);
    }

    public static void goToHelp(Context context) {
        showText(context, R.string.help_text);
    }

    public static void goToOther(Context context) {
        showText(context, R.string.fast_info_text);
    }

    public static void goToCrypt(Context context) {
        showText(context, R.string.crypt_text);
    }

    private static void showText(Context context, int text) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * The store page of the developer's other apps, or the error toast when nothing can open it.
     */
    public static void goToOtherApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.other_apps_url)));
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            context.startActivity(intent);
        else
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The same colour at half its brightness.
     */
    public static int darkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.5f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Sets the screen's toolbar with the title and an Up button that closes the screen.
     */
    public static void setUpToolbar(final AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * A post's title, or as PostsActivity shows one without it: the first 32 characters of its
     * text (plain text when HTML) followed by " ...", or no_title.
     */
    public static String postTitle(Context context, Post post) {
        if (post.getTitle() != null && !post.getTitle().equals(""))
            return post.getTitle();
        if (post.getContent() == null || post.getContent().equals(""))
            return context.getString(R.string.no_title);
        String text = post.getIshtml() == 1 ? Html.fromHtml(post.getContent()).toString() : post.getContent();
        return text.length() > 32 ? text.substring(0, 32) + " ..." : text;
    }
}
