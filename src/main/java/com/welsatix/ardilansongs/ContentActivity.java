package com.welsatix.ardilansongs;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
        Post post = dataBaseHelper.getPostById(getIntent().getIntExtra(Post.ID, 0));
        dataBaseHelper.markPostRead(post);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ForAll.postTitle(this, post));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvContent = findViewById(R.id.tv_content);
        if (post.getIshtml() == 1)
            tvContent.setText(Html.fromHtml(post.getContent()));
        else
            tvContent.setText(post.getContent());
    }
}
