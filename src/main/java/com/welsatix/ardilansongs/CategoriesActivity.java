/*
 * Shows the app's categories as a grid list with a header row and a footer row, lets the user open
 * parent categories and go back, and hosts the navigation drawer, the options menu, a rating
 * dialog and a storage permission request. onCreate wires the views, then either opens the parent
 * category whose id came in the launching intent or loads the home list. Both list loaders go
 * through refrechRV, which replaces the adapter and layout manager, and both set inParent, which
 * onBackPressed reads to return home instead of leaving. prefLastCategory is shared by the
 * activity and the inner adapter: the adapter shakes the row it points to and updates it when a
 * parent is opened, and the home loader scrolls back to it.
 */
package com.welsatix.ardilansongs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welsatix.ardilansongs.adapters.MyGridLayoutManager;
import com.welsatix.ardilansongs.applovin.AdManager;
import com.welsatix.ardilansongs.applovin.CloseEventHandler;
import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.models.Quote;
import com.welsatix.ardilansongs.utils.ForAll;
import com.welsatix.ardilansongs.utils.Setting_preference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CategoriesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it counts onCreate calls across every instance of this activity in the process,
     * not per instance.
     */
    private static int createCount = 0;
    private DataBaseHelper dataBaseHelper;
    /**
     * Current rows shown by the adapter, either the home list or the children of one parent; each
     * reload replaces the whole list.
     */
    private List<Category> categoriesList;
    private CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Snackbar snackbar;
    private FloatingActionButton fab;
    /**
     * Recreated on every refrechRV call, so any code that scrolls must use the instance set by the
     * latest reload.
     */
    private MyGridLayoutManager layoutManager;
    private FloatingActionButton floatingActionButton;
    private NavigationView navigationView;
    private Setting_preference pref;
    private Typeface tfBold, tfLight;
    /**
     * Index into the home category list, not an adapter position; the adapter compares it against
     * position minus one because the header takes position 0.
     */
    private int prefLastCategory;

    SharedPreferences preferences;
    AdManager adManager;

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private Quote quote = new Quote();
    /**
     * True while the children of a parent category are shown; it decides whether Back reloads the
     * home list or leaves the activity.
     */
    private boolean inParent = false;

    /**
     * Loads the children of the given category by its id, titles the toolbar with the parent's
     * title and shows them three per row; inParent is set last so Back knows to return home.
     */
    private void refrechCatgeoriesByParent(Category Pcategory) {
        categoriesList = dataBaseHelper.getCategoriesByParent(Pcategory.getId());
        toolbar.setTitle("" + Pcategory.getTitle());
        refrechRV(3);
        inParent = true;
    }

    /**
     * Reloads the top-level categories in a single column under the app name, then scrolls to the
     * last remembered category.
     */
    private void refrechCatgeoriesInHome() {
        categoriesList = dataBaseHelper.getCategories();
        toolbar.setTitle(getString(R.string.app_name));
        refrechRV(1);
        inParent = false;
        // Must run after refrechRV, since that call replaces layoutManager; scrolling the old
        // instance would have no effect on the list.
        layoutManager.scrollToPosition(prefLastCategory);
    }

    /**
     * Builds a fresh adapter and grid layout manager over categoriesList with the given span count
     * (1 at home, 3 inside a parent), both told to show the header and footer rows.
     */
    private void refrechRV(int span) {
        categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(categoriesList);
        recyclerView.setAdapter(categoriesRecyclerViewAdapter);
        layoutManager = new MyGridLayoutManager(this, span, categoriesList);
        layoutManager.displayHeader(true);
        layoutManager.displayFooter(true);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_activity);

        // The native ad is placed into the adview container before the rest of the screen is
        // wired.
        adManager = new AdManager(this);
        LinearLayout adView = findViewById(R.id.adview);
        adManager.show_Native(adView);

        // Both typefaces load the same asset file, so bold and light text use one font.
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // floatingActionButton and fab are both looked up from the fabRead id, so they refer to
        // the same button.
        floatingActionButton = findViewById(R.id.fabRead);
        pref = new Setting_preference(this);
        prefLastCategory = pref.getLastCategory();
        fab = findViewById(R.id.fabRead);

        recyclerView = findViewById(R.id.recyclerView);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; syncState below sets its icon
        // to match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        navigationView = findViewById(R.id.nav_view);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Help and fast info are taken out of the drawer menu at runtime, so their branches in
        // onNavigationItemSelected are not reached from the drawer.
        navigationView.getMenu().removeItem(R.id.nav_help);
        navigationView.getMenu().removeItem(R.id.nav_fast_info);
        dataBaseHelper = new DataBaseHelper(this);

        // An intent extra Category.ID other than 0 opens that category's children directly; 0, or
        // no extra at all, means the home list.
        if (getIntent().getIntExtra(Category.ID, 0) != 0)
            refrechCatgeoriesByParent(dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0)));
        else
            refrechCatgeoriesInHome();

        recyclerView.setHasFixedSize(false);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set on fab, and fab is the same view as floatingActionButton, so
                // a click on the button passes this check.
                if (view == floatingActionButton) {
                    // Builds a title-less rating dialog with a transparent window background, so
                    // only the dialog_vote layout's own shapes show.
                    final Dialog myDialog = new Dialog(CategoriesActivity.this);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.dialog_vote);

                    final TextView dialog_title = myDialog.findViewById(R.id.tvDialogTitle);
                    final Button btnExit = myDialog.findViewById(R.id.btnExit);
                    final Button btnConfirm = myDialog.findViewById(R.id.btnConfirm);

                    // The vote message is a format string filled with the app name.
                    dialog_title.setText(String.format(getString(R.string.vote_message), getString(R.string.app_name)));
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
                            // Checks that some installed app can handle the store link before
                            // starting it, which avoids an ActivityNotFoundException; without one,
                            // an error toast is shown instead.
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(CategoriesActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed in both cases, whether the store opened or
                            // not.
                            myDialog.dismiss();
                        }
                    });

                    myDialog.setCancelable(true);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    myDialog.show();
                }
            }
        });

        // A long snackbar is built against the list with no text; it is not shown in this class.
        snackbar = Snackbar.make(recyclerView, null, Snackbar.LENGTH_LONG);
        // Runtime permissions exist from API 23 on; older versions grant them at install, so no
        // request is made there.
        if (Build.VERSION.SDK_INT >= 23) permissionList();
        createCount++;

    }

    /**
     * For this activity's request code, collects each requested permission's result in a map keyed
     * by permission name, starting with write storage seeded as granted; any other request code
     * goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                HashMap<String, Integer> perms = new HashMap<>();
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // permissions and grantResults are parallel arrays of equal length, so index i
                // pairs a name with its result.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Asks for write storage access when it is not granted. addPermission returns false when the
     * permission is missing and no rationale is due, which puts a readable name in
     * permissionsNeeded; then the request runs only after the user taps OK in an explaining
     * dialog. When a rationale is due, the request is made directly without that dialog.
     */
    private void permissionList() {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!addPermission(permissionsList, WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write Storage");
        }

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // The first needed name follows the lead-in text and the rest are joined with ",
                // "; with one entry, as here, the message is the lead-in, that name, a newline and
                // the closing text.
                String message = getString(R.string.you_need_to_grant_access_to)
                        + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                message += "\n" + getString(R.string.message_you_need_to_grant_access_to);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList
                                                .size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                // Returns early so the direct request below does not also fire; the request is
                // deferred to the OK button.
                return;
            } else
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }

    }

    /**
     * Shows a two-button alert; OK runs the given listener, while Cancel has no listener and only
     * closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(CategoriesActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the system says no rationale should be shown, true when it is already granted or
     * a rationale is due.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Back first closes an open drawer; otherwise inside a parent category it reloads the home
     * list, and only on the home list does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (inParent)
                refrechCatgeoriesInHome();
            else
                super.onBackPressed();
        }
    }

    /**
     * Hooks the search action to the system SearchManager using this activity's searchable
     * configuration, then hides the fast info, help and crypt items; returning true makes the menu
     * appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.action_crypt).setVisible(false);
        return true;
    }

    /**
     * Each handled item opens its screen or shares the app link, then the call still falls through
     * to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_fast_info:
                ForAll.goToOther(this);
                break;
            case R.id.action_about:
                ForAll.goToAbout(this);
                break;
            case R.id.action_crypt:
                ForAll.goToCrypt(this);
                break;
            case R.id.action_favorites:
                ForAll.goToSearch(this, Post.TYPE_FAVORITE);
                break;
            case R.id.action_help:
                ForAll.goToHelp(this);
                break;
            case R.id.action_share:
                // Share text is the formatted app message followed by the app's store link.
                String text = String.format(getString(R.string.shar_this_app), getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.welsatix.ardilansongs";
                ForAll.share(this, text);
                break;
        }

        return super.onOptionsItemSelected(item);

    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Favorites and search first ask the ad manager for an interstitial and pass a callback;
        // the search screen opens only when onAdClose fires.
        if (id == R.id.nav_favorite) {
            adManager.show_Interstitial(new CloseEventHandler() {
                @Override
                public void onAdClose() {
                    ForAll.goToSearch(CategoriesActivity.this, Post.TYPE_FAVORITE);
                }
            });
        } else if (id == R.id.nav_search) {
            adManager.show_Interstitial(new CloseEventHandler() {
                @Override
                public void onAdClose() {
                    ForAll.goToSearch(CategoriesActivity.this, Post.TYPE_SEARCH);
                }
            });
        } else if (id == R.id.nav_fast_info) {
            ForAll.goToOther(this);
        } else if (id == R.id.nav_about) {
            ForAll.goToAbout(this);
        } else if (id == R.id.nav_send) {
            String text = String.format(getString(R.string.shar_this_app), getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.welsatix.ardilansongs";
            ForAll.share(this, text);
        } else if (id == R.id.nav_help) {
            ForAll.goToHelp(this);
        } else if (id == R.id.nav_other_apps) {
            ForAll.goToOtherApps(this);
        }

        // The drawer is closed for every item, and true is returned so the item shows as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Adapter for the category grid. Position 0 is the header, the last position is the footer,
     * and every position in between shows category position - 1; with 3 categories, getItemCount
     * is 5, positions 1 to 3 map to list indices 0 to 2, and the footer is at 4.
     */
    public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_ADAPTERVIEW = 2;
        private final List<Category> categoryList;
        /**
         * A helper of its own, used while binding to count read posts per category.
         */
        private DataBaseHelper dataBaseHelper;
        private Animation shake;
        private int color;
        /**
         * Shared by all binds and by the click handlers, which is why each click re-reads its
         * category by position before using it.
         */
        private Category category;
        private int colorPrimary;
        private int darkColor;
        private int defaultCategoryBackground, categoryParentBackground;

        public CategoriesRecyclerViewAdapter(List<Category> categoryList) {
            this.categoryList = categoryList;
            shake = AnimationUtils.loadAnimation(CategoriesActivity.this, R.anim.shake_horizontal);
            dataBaseHelper = new DataBaseHelper(CategoriesActivity.this);
            colorPrimary = ContextCompat.getColor(CategoriesActivity.this, R.color.colorPrimary);
            color = colorPrimary;
            defaultCategoryBackground = ContextCompat.getColor(CategoriesActivity.this, R.color.categoryDefaultBackground);
            categoryParentBackground = ContextCompat.getColor(CategoriesActivity.this, R.color.categoryParentBackground);

        }

        @Override
        public int getItemViewType(int position) {
            // The header and footer checks come first; every other position is a category row.
            if (position == 0)
                return TYPE_HEADER;
            // With an empty list the footer sits at position 1, right after the header.
            if (position == (categoryList.size() + 1))
                return TYPE_FOOTER;
            return TYPE_ADAPTERVIEW;
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the header and the footer.
            return categoryList.size() + 2;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one of three layouts by view type; the ViewHolder looks up every row id in
            // any of them, and ids a layout lacks come back null, so binding touches only the
            // views of that row's type.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            if (viewType == TYPE_HEADER)
                v = inflater.inflate(R.layout.categories_header, parent, false);
            else if (viewType == TYPE_FOOTER)
                v = inflater.inflate(R.layout.categories_footer, parent, false);
            else
                v = inflater.inflate(R.layout.categories_row, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The header shows the fixed categories message in the quote view and hides the author
            // line.
            if (holder.getItemViewType() == TYPE_HEADER) {
                holder.tvQuote.setTypeface(tfLight);
                holder.tvAuthor.setTypeface(tfLight);
                holder.tvQuote.setText(getString(R.string.categories_message_header));
                holder.tvAuthor.setVisibility(View.GONE);
            } else if (holder.getItemViewType() == TYPE_FOOTER) {
                holder.tvFooter.setTypeface(tfBold);
            } else {
                // Only category rows reach this branch, and they exist only when the list is
                // non-empty.
                if (categoryList.size() > 0) {
                    // Tints the read-progress bar and the rating bar through their progress
                    // drawables with SRC_IN, so the tint color replaces the drawable's own color.
                    holder.pbRead.getProgressDrawable().setColorFilter(ContextCompat.getColor(CategoriesActivity.this, R.color.categoryReadPostProgressBar), android.graphics.PorterDuff.Mode.SRC_IN);
                    holder.rbTest.getProgressDrawable().setColorFilter(ContextCompat.getColor(CategoriesActivity.this, R.color.categoryTestRatingBarTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    holder.tvNumber.setTypeface(tfLight);
                    holder.tvTitle.setTypeface(tfBold);
                    // Adapter positions are shifted by one for the header.
                    category = categoryList.get(position - 1);

                    // A non-empty thumbnail name is loaded from the app's category_thumbnail
                    // assets, fitted and center-cropped into the image; a null or empty name shows
                    // the no-image drawable as its background.
                    if (category.getThumbnail() != null && !category.getThumbnail().equals(""))
                        Picasso.with(CategoriesActivity.this).load("file:///android_asset/category_thumbnail/" + category.getThumbnail()).fit().centerCrop().into(holder.ivImage);
                    else
                        holder.ivImage.setBackgroundResource(R.drawable.no_image_available);

                    holder.tvTitle.setText(category.getTitle());
                    // Game categories show a game note instead of the post count.
                    if (category.getDirectgame() == 1)
                        holder.tvNumber.setText("( " + getString(R.string.game_note) + " )");
                    else
                        holder.tvNumber.setText("( " + category.getCountAll() + " " + getString(R.string.post) + " )");

                    // Parent categories get the bookmark icon, the parent background and a parent
                    // label line put in front of the count text; other categories get the default
                    // background with no bookmark.
                    if (category.getIsmain() == 0) {
                        holder.ivBookmark.setVisibility(View.GONE);
                        holder.cvCategory.setCardBackgroundColor(defaultCategoryBackground);
                    } else {
                        holder.ivBookmark.setVisibility(View.VISIBLE);
                        holder.cvCategory.setCardBackgroundColor(categoryParentBackground);
                        holder.tvNumber.setText(getString(R.string.parent) + "\n" + holder.tvNumber.getText());
                    }

                    // For test categories the score is read on a 0 to 10 scale and mapped onto the
                    // bar's stars: score 7 with 5 stars gives 7 / 10 × 5 = 3.5; a score of 0 or
                    // less shows an empty bar.
                    if (category.getTest() == 1) {
                        holder.rbTest.setVisibility(View.VISIBLE);
                        if (category.getScore() > 0) {
                            float score = category.getScore();
                            holder.rbTest.setRating((score / 10.0f) * holder.rbTest.getNumStars());
                        } else
                            holder.rbTest.setRating(0.0f);
                    } else
                        holder.rbTest.setVisibility(View.INVISIBLE);

                    // A negative count of read posts is clamped to 0 before it is used as
                    // progress.
                    int c = dataBaseHelper.getCountReadPostInCategory(category);
                    if (c < 0) c = 0;
                    holder.pbRead.setMax(category.getCountAll());
                    holder.pbRead.setProgress(c);
                    // The read mark shows when every post is read: with countAll 12 and c 12 the
                    // difference is 0 and the icon is visible; with c 11 it is hidden.
                    if ((category.getCountAll() - c) == 0)
                        holder.ivRead.setVisibility(View.VISIBLE);
                    else
                        holder.ivRead.setVisibility(View.GONE);

                    // Shakes the title of the last opened category, comparing the stored list
                    // index plus one with this adapter position, and only for categories whose
                    // parent is 0; other rows have their animation cleared, since reused views may
                    // still carry it.
                    if ((prefLastCategory + 1) == position && category.getParent() == 0)
                        holder.tvTitle.startAnimation(shake);
                    else
                        holder.tvTitle.setAnimation(null);

                    // The click handler uses the position captured at bind time, so it depends on
                    // the list not changing while the rows are on screen.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            category = categoryList.get(position - 1);
                            if (ForAll.incPub % 5 == 0) {
                                // A parent category opens its children in this same screen and
                                // saves its index as the last category. A game category saves its
                                // index and opens the test screen, and a ringtone category saves
                                // its index and opens ringtones. Any other category opens its post
                                // list with its index passed along.
                                if (category.getIsmain() == 1) {
                                    refrechCatgeoriesByParent(category);
                                    pref.updateLastCategory(position - 1);
                                    prefLastCategory = position - 1;
                                } else {
                                    if (category.getDirectgame() == 1) {
                                        pref.updateLastCategory(position - 1);
                                        ForAll.goToTest(CategoriesActivity.this, category);
                                    } else if (category.getDirectringtones() == 1) {
                                        pref.updateLastCategory(position - 1);
                                        ForAll.goToRingtones(CategoriesActivity.this, category);
                                    } else
                                        ForAll.goToPostsByCategory(CategoriesActivity.this, category, position - 1);
                                }
                            } else {
                                if (category.getIsmain() == 1) {
                                    refrechCatgeoriesByParent(category);
                                    pref.updateLastCategory(position - 1);
                                    prefLastCategory = position - 1;
                                } else {
                                    if (category.getDirectgame() == 1) {
                                        pref.updateLastCategory(position - 1);
                                        ForAll.goToTest(CategoriesActivity.this, category);
                                    } else if (category.getDirectringtones() == 1) {
                                        pref.updateLastCategory(position - 1);
                                        ForAll.goToRingtones(CategoriesActivity.this, category);
                                    } else
                                        ForAll.goToPostsByCategory(CategoriesActivity.this, category, position - 1);
                                }
                            }
                            // The shared counter goes up once after every category click,
                            // whichever branch ran.
                            ForAll.incPub++;
                        }
                    });

                }
            }
        }

        /**
         * Holds every view id used by the header, footer and row layouts; the views a given layout
         * does not contain stay null.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ProgressBar pbRead;
            private ImageView ivImage, ivRead, ivBookmark;
            private TextView tvTitle, tvNumber, tvQuote, tvAuthor, tvFooter;
            private RatingBar rbTest;
            private CardView cvCategory;
            private RelativeLayout rlCategory;

            public ViewHolder(View v) {
                super(v);
                rootView = v;
                pbRead = v.findViewById(R.id.pb_read);
                ivBookmark = v.findViewById(R.id.iv_bookmark);
                ivImage = v.findViewById(R.id.iv_image);
                ivRead = v.findViewById(R.id.iv_read);
                tvTitle = v.findViewById(R.id.tv_title);
                tvNumber = v.findViewById(R.id.tv_number);
                tvQuote = v.findViewById(R.id.tv_quote);
                tvAuthor = v.findViewById(R.id.tv_author);
                rbTest = v.findViewById(R.id.rb_test);
                tvFooter = v.findViewById(R.id.tv_footer);
                cvCategory = v.findViewById(R.id.cvCategory);
                rlCategory = v.findViewById(R.id.rl_contenair);
            }
        }
    }


}
