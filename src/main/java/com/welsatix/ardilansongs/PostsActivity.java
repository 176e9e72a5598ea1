/*
 * Lists the posts of one category, whose id arrives in the launching Intent under Category.ID.
 * onCreate reads the category and its posts through DataBaseHelper, loads the category picture
 * from assets, records the list position of top-level categories in Setting_preference, and hands
 * everything to the inner PostsRecyclerViewAdapter. The adapter puts a header at position 0 and
 * one row per post after it; tapping a row shows an interstitial and opens the post once the ad
 * closes, while a long press toggles its bookmark. The toolbar up arrow, Back and the home menu
 * item all return to the categories screen through ForAll.
 */
package com.welsatix.ardilansongs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsatix.ardilansongs.adapters.MyGridLayoutManager;
import com.welsatix.ardilansongs.applovin.AdManager;
import com.welsatix.ardilansongs.applovin.CloseEventHandler;
import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.utils.ForAll;
import com.welsatix.ardilansongs.utils.Setting_preference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PostsActivity extends AppCompatActivity {
    private List<Post> postList;
    private Category category;
    private Toolbar toolbar;
    private PostsRecyclerViewAdapter postsRecyclerViewAdapter;
    private DataBaseHelper dataBaseHelper;
    private boolean mIsButtonPressed = true;
    private FloatingActionButton fab;
    private FloatingActionButton floatingActionButton;
    private Setting_preference pref;

    private int color;
    private Bitmap bmpCategory;
    private int colorPrimary;
    private int darkColor;
    private Typeface tfBold;
    private Typeface tfLight;
    private static int createCount = 0;
    SharedPreferences preferences;
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_activity);

        // Typefaces used by the adapter: tfBold for row titles, tfLight for row content and the
        // header message.
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        // fab and floatingActionButton are both looked up by R.id.fabRead, so they hold the same
        // view; the click listener below relies on that when it compares the clicked view with
        // floatingActionButton.
        floatingActionButton = findViewById(R.id.fabRead);
        pref = new Setting_preference(this);
        toolbar = findViewById(R.id.toolbar);
        fab = findViewById(R.id.fabRead);
        adManager = new AdManager(this);
        // The native ad is placed into the applovin_native container as soon as the screen is
        // created.
        LinearLayout applovinadview = findViewById(R.id.applovin_native);
        adManager.show_Native(applovinadview);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);

        dataBaseHelper = new DataBaseHelper(this);

        // A missing Category.ID extra falls back to id 0; everything below dereferences the
        // result, so the lookup must find a category.
        category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));

        // Only top-level categories (parent 0) with a position of 0 or more are remembered as the
        // last category; a missing Category.POSITION extra counts as 0 and is stored as position
        // 0.
        if (getIntent().getIntExtra(Category.POSITION, 0) >= 0 && category.getParent() == 0)
            pref.updateLastCategory(getIntent().getIntExtra(Category.POSITION, 0));


        // The category picture is read from assets/category_images; if opening fails, the stream
        // stays null and the error is only printed, and the stream is closed once decoded.
        if (category.getImage() != null && !category.getImage().equals("")) {
            InputStream is = null;
            try {
                is = getAssets().open("category_images/" + category.getImage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmpCategory = BitmapFactory.decodeStream(is);
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            color = colorPrimary;

        }


        // Top-level categories call getPostsByCategory with 1 as the second argument,
        // subcategories with 0.
        if (category.getParent() == 0)
            postList = dataBaseHelper.getPostsByCategory(category.getId(), 1);
        else
            postList = dataBaseHelper.getPostsByCategory(category.getId(), 0);


        // The rating button is made visible only for categories whose test flag is 1; otherwise it
        // keeps the visibility from the layout.
        if (category.getTest() == 1)
            fab.setVisibility(View.VISIBLE);


        // With setHasFixedSize(false) the list may change size as its content changes; the layout
        // manager gets one column and the same postList the adapter shows.
        RecyclerView rvPosts = findViewById(R.id.rv_posts);
        rvPosts.setHasFixedSize(false);
        postsRecyclerViewAdapter = new PostsRecyclerViewAdapter(postList, category, bmpCategory);
        rvPosts.setAdapter(postsRecyclerViewAdapter);
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 1, postList);
        myGridLayoutManager.displayHeader(true);
        rvPosts.setLayoutManager(myGridLayoutManager);

        // Appending "" turns a null title into the text "null" instead of passing null.
        toolbar.setTitle(category.getTitle() + "");
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having installed the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The up arrow returns to the categories screen for this category instead of using default
        // up navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForAll.goToCategories(PostsActivity.this, category);
            }

        });

        // Opens a cancelable rating dialog that names the app and offers to open its store page.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog myDialog;
                if (v == floatingActionButton) {
                    myDialog = new Dialog(PostsActivity.this);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.dialog_vote);

                    TextView tvDialogTitle = myDialog.findViewById(R.id.tvDialogTitle);
                    Button btnExit = myDialog.findViewById(R.id.btnExit);
                    Button btnConfirm = myDialog.findViewById(R.id.btnConfirm);

                    // vote_message is used as a format string, with the app name as its argument.
                    tvDialogTitle.setText(String.format(getString(R.string.vote_message), getString(R.string.app_name)));

                    btnExit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });


                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.welsatix.ardilansongs"));
                            // The store page opens only when some installed activity can handle
                            // the view intent; otherwise a short error toast shows. The dialog is
                            // dismissed in both cases.
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivity(intent);

                            } else
                                Toast.makeText(PostsActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                            myDialog.dismiss();
                        }
                    });

                    myDialog.setCancelable(true);
                    // Clearing the window background leaves only the dialog layout's own drawing
                    // visible.
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    myDialog.show();


                }
            }
        });

        createCount++;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts, menu);

        // Fast info and help are hidden, so their cases in onOptionsItemSelected cannot be picked
        // from this menu.
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item navigates through ForAll; the superclass result is still returned for
        // every item.
        switch (item.getItemId()) {
            case R.id.action_favorites:
                ForAll.goToSearch(this, Post.TYPE_FAVORITE);
                break;
            case R.id.action_home:
                ForAll.goToCategories(this, category);
                break;
            case R.id.action_about:
                ForAll.goToAbout(this);
                break;
            case R.id.action_help:
                ForAll.goToHelp(this);
                break;
            case R.id.action_fast_info:
                ForAll.goToOther(this);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back skips the default behaviour and instead goes to the categories screen for this
        // category, like the up arrow.
        ForAll.goToCategories(PostsActivity.this, category);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter over postList with one extra header item at position 0; rows at positions 1..n show
     * posts 0..n-1. For 3 posts, getItemCount is 4 and position 2 binds postList.get(1).
     */
    public class PostsRecyclerViewAdapter extends RecyclerView.Adapter<PostsRecyclerViewAdapter.ViewHolder> {

        /**
         * Only two view types are used: TYPE_HEADER for position 0 and TYPE_ADAPTERVIEW for every
         * other position.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ADAPTERVIEW = 2;

        private List<Post> postList;
        private Category category;
        private Bitmap bmpCategory;
        private String title;
        /**
         * post is shared by every bind and click handler; each bind overwrites it, so the click
         * handlers re-read it from their captured position before use.
         */
        private Post post;
        private int defaultPostBackground;
        private int favoritePostBackground;
        private DataBaseHelper dataBaseHelper;

        public PostsRecyclerViewAdapter(List<Post> postList, Category category, Bitmap bmpCategory) {
            this.postList = postList;
            // The adapter keeps its own DataBaseHelper for bookmark writes and header queries.
            dataBaseHelper = new DataBaseHelper(PostsActivity.this);
            this.category = category;
            this.bmpCategory = bmpCategory;
            // Card colors: favorite posts get postFavoriteBackground, all other posts get
            // postBackground.
            defaultPostBackground = ContextCompat.getColor(PostsActivity.this, R.color.postBackground);
            favoritePostBackground = ContextCompat.getColor(PostsActivity.this, R.color.postFavoriteBackground);
        }

        @Override
        public int getItemCount() {
            // The +1 is the header, so an empty list still shows one item: the header with the
            // empty-list message.
            return postList.size() + 1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            if (holder.getItemViewType() == TYPE_HEADER) {
                holder.tvMessage.setTypeface(tfLight);

                dataBaseHelper.getCountReadPostInCategory(category);

                if (postList.size() == 0) {
                    holder.tvMessage.setText(R.string.list_null_message);
                } else {

                    holder.tvMessage.setText(category.getContent());
                }

                // The bitmap is null when the category has no image; the layout's default image
                // then stays.
                if (bmpCategory != null) {

                    holder.ivCategory.setImageBitmap(bmpCategory);
                }




                // The tint is applied on every header bind, before visibility is decided.
                holder.rbTest.getProgressDrawable().setColorFilter(ContextCompat.getColor(PostsActivity.this, R.color.postTestRatingBarTint), PorterDuff.Mode.SRC_IN);
                // The score is treated as out of 10 and scaled to the bar: a score of 7 with 5
                // stars gives (7 / 10) * 5 = 3.5 stars. Scores of 0 or less leave the rating
                // untouched.
                if (category.getTest() == 1) {
                    holder.rbTest.setVisibility(View.VISIBLE);
                    if (category.getScore() > 0) {
                        float score = category.getScore();
                        holder.rbTest.setRating((score / 10) * holder.rbTest.getNumStars());
                    }
                }


            } else {
                // With an empty list, getItemCount is 1 and only the header is bound, so rows are
                // filled only when posts exist.
                if (postList.size() > 0) {

                    holder.tvContent.setTypeface(tfLight);
                    holder.tvTitle.setTypeface(tfBold);
                    // Row positions are shifted by one for the header: position 1 binds
                    // postList.get(0).
                    post = postList.get(position - 1);


                    // A tap shows an interstitial and opens the post only once the ad closes; the
                    // post is read again by position because by then the shared field may hold
                    // another row's post.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adManager.show_Interstitial(new CloseEventHandler() {
                                @Override
                                public void onAdClose() {
                                    PostsRecyclerViewAdapter.this.post = postList.get(position - 1);
                                    ForAll.goToContent(PostsActivity.this, PostsRecyclerViewAdapter.this.post);
                                }
                            });

                        }
                    });

                    // A long press writes the bookmark change through addOrRemovePostBookmark,
                    // then flips the in-memory flag between 0 and 1 and stores the post back, and
                    // notifyDataSetChanged rebinds every row, header included. Returning true
                    // consumes the press, so no tap follows.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            PostsRecyclerViewAdapter.this.post = postList.get(position - 1);

                            dataBaseHelper.addOrRemovePostBookmark(PostsRecyclerViewAdapter.this.post);
                            if (PostsRecyclerViewAdapter.this.post.getBookmark() == 0)
                                PostsRecyclerViewAdapter.this.post.setBookmark(1);
                            else
                                PostsRecyclerViewAdapter.this.post.setBookmark(0);

                            postList.set(position - 1, PostsRecyclerViewAdapter.this.post);
                            postsRecyclerViewAdapter.notifyDataSetChanged();
                            return true;
                        }
                    });




                    // Posts with no text preview the category text instead (first 50 characters
                    // plus " ..."), and the text icon is hidden.
                    if(post.getContent() == null || post.getContent().equals("")){

                        holder.tvContent.setText(category.getContent().length() > 50 ? category.getContent().substring(0, 50) + " ..." : category.getContent());

                        holder.ivText.setVisibility(View.GONE);
                    }else {
                        holder.ivText.setVisibility(View.VISIBLE);
                        // HTML posts are converted to plain text first, so tags don't count toward
                        // the 50-character cut. A 120-character text shows its first 50 characters
                        // followed by " ..."; one of 50 or fewer characters shows whole.
                        if (post.getIshtml() == 1) {
                            String content = Html.fromHtml(post.getContent()).toString();
                            holder.tvContent.setText(content.length() > 50 ? content.substring(0, 50) + " ..." : content);
                        } else {
                            holder.tvContent.setText(post.getContent().length() > 50 ? post.getContent().substring(0, 50) + " ..." : post.getContent());
                        }
                    }

                    String path;
                    // The image icon shows only when the post has its own thumbnail; otherwise the
                    // category thumbnail from assets/category_thumbnail is loaded into ivPost
                    // instead.
                    if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        path = "post_thumbnail/" + post.getThumbnail();
                    } else {
                        holder.ivImage.setVisibility(View.GONE);
                        path = "category_thumbnail/" + category.getThumbnail();
                    }


                    Picasso.with(PostsActivity.this).load("file:///android_asset/" + path).into(holder.ivPost);

                    title = post.getTitle();

                    // A missing title falls back to the first 32 characters of the content
                    // (HTML-stripped when ishtml is 1) plus " ...". When there is no content
                    // either, it falls back to the no_title string.
                    if (title == null || title.equals("")) {
                        if (post.getContent() != null && !post.getContent().equals("")) {

                            if (post.getIshtml() == 1) {
                                title = Html.fromHtml(post.getContent()).toString();
                                title = title.length() > 32 ? title.substring(0, 32) + " ..." : title;
                            } else {
                                title = post.getContent().length() > 32 ? post.getContent().substring(0, 32) + " ..." : post.getContent();
                            }
                        } else {
                            title = getString(R.string.no_title);
                        }
                    }
                    holder.tvTitle.setText(title);

                    // Each flag below sets both states because holders are recycled; setting only
                    // one state would leave a previous row's icons or color behind.
                    if (post.getIsread() == 1) {
                        holder.ivRead.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivRead.setVisibility(View.GONE);
                    }

                    if (post.getIsfavorite() == 1) {
                        holder.cvPost.setCardBackgroundColor(favoritePostBackground);
                    } else {
                        holder.cvPost.setCardBackgroundColor(defaultPostBackground);
                    }

                    if (post.getAutoplay() == 1) {
                        holder.tvNote.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvNote.setVisibility(View.GONE);
                    }

                    if (post.getBookmark() == 1) {
                        holder.ivBookmark.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivBookmark.setVisibility(View.GONE);
                    }

                    if (post.getYoutube() != null && !post.getYoutube().equals("")) {
                        holder.ivYoutube.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivYoutube.setVisibility(View.GONE);
                    }

                    if (post.getAudio() != null && !post.getAudio().equals("")) {
                        holder.ivAudio.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivAudio.setVisibility(View.GONE);
                    }
                }
            }


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The header or row layout is inflated with attachToRoot false, because RecyclerView
            // attaches the item view itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == TYPE_HEADER)
                view = inflater.inflate(R.layout.posts_header, parent, false);
            else {
                view = inflater.inflate(R.layout.posts_row, parent, false);


            }


            return new ViewHolder(view);

        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_HEADER;
            return TYPE_ADAPTERVIEW;
        }

        /**
         * One holder type serves both layouts. findViewById returns null for an id the inflated
         * layout lacks, so each holder can rely only on the fields that its branch of
         * onBindViewHolder touches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivCategory;
            private ImageView ivBookmark;
            private ImageView ivImage;
            private ImageView ivText;
            private ImageView ivAudio;
            private ImageView ivYoutube;
            private TextView tvNote;
            private TextView tvTitle;
            private RatingBar rbTest;
            private TextView tvContent;
            private TextView tvMessage;
            private ImageView ivRead;
            private ImageView ivPost;
            private CardView cvCategory;
            private CardView cvPost;
            private View rootView;

            public ViewHolder(View itemView) {
                super(itemView);




                // rootView is the whole item, used as the target for taps and long presses.
                rootView = itemView;
                ivCategory = itemView.findViewById(R.id.iv_category);
                ivBookmark = itemView.findViewById(R.id.iv_bookmark);
                ivImage = itemView.findViewById(R.id.iv_image);
                ivText = itemView.findViewById(R.id.iv_text);
                ivAudio = itemView.findViewById(R.id.iv_audio);
                ivYoutube = itemView.findViewById(R.id.iv_youtube);
                tvNote = itemView.findViewById(R.id.tv_note);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvMessage = itemView.findViewById(R.id.tv_message);
                ivRead = itemView.findViewById(R.id.iv_read);
                ivPost = itemView.findViewById(R.id.iv_post);
                cvCategory = itemView.findViewById(R.id.cv_category);
                cvPost = itemView.findViewById(R.id.cv_post);
                rbTest = itemView.findViewById(R.id.rb_test);

            }

        }
    }


}
