/*
 * Loads the post whose id arrived in the Post.ID extra and writes its read mark. It then titles
 * the toolbar and fills the text view, parsing the text as HTML only when ishtml is 1.
 */
package com.welsatix.ardilansongs;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.ForAll;

/**
 * Shows one post, its text rendered as HTML when it is HTML, and marks it read.
 */
public class ContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        // A missing extra asks for id 0.
        Post post = dataBaseHelper.getPostById(getIntent().getIntExtra(Post.ID, 0));
        // Writes isread = 1 to the row and also to this Post object.
        dataBaseHelper.markPostRead(post);

        ForAll.setUpToolbar(this, ForAll.postTitle(this, post));

        TextView tvContent = findViewById(R.id.tv_content);
        // Any ishtml other than 1 shows the stored text as it is, tags included.
        if (post.getIshtml() == 1)
            tvContent.setText(Html.fromHtml(post.getContent()));
        else
            tvContent.setText(post.getContent());
    }
}
