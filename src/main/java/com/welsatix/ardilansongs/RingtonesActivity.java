/*
 * Lists the posts of one category that name an audio file, and plays the tapped one from the
 * post_audio assets folder. Rows and postList are filled together in the same order, so a row's
 * position is its post's index. At most one MediaPlayer is held; each tap and each pause release
 * the previous one.
 */
package com.welsatix.ardilansongs;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.ForAll;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sounds of a ringtones category; a tap plays one, stopping the one playing before.
 */
public class RingtonesActivity extends AppCompatActivity {
    private final List<Post> postList = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtones_activity);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        Category category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Parent 0 passes flag 1, so a top-level category also lists its sub-categories' posts; a
        // sub-category passes 0 and lists only its own.
        for (Post post : dataBaseHelper.getPostsByCategory(category.getId(), category.getParent() == 0 ? 1 : 0)) {
            // Posts with a null or empty audio name are left out of both lists, so play never sees
            // them.
            if (post.getAudio() != null && !post.getAudio().equals("")) {
                postList.add(post);
                adapter.add(ForAll.postTitle(this, post));
            }
        }

        ForAll.setUpToolbar(this, category.getTitle());

        ListView lvRingtones = findViewById(R.id.lv_ringtones);
        lvRingtones.setAdapter(adapter);
        lvRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(postList.get(position));
            }
        });
    }

    private void play(Post post) {
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            // openFd gives a descriptor with start offset and length; it fails for an asset stored
            // compressed in the APK.
            AssetFileDescriptor afd = getAssets().openFd("post_audio/" + post.getAudio());
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure, from a missing asset to a prepare error, shows the exception's message
            // as a toast; the unstarted player stays in mediaPlayer until the next stopPlayer.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field lets a later stopPlayer, for example from onPause, skip a player
            // that is already released.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayer();
    }
}
