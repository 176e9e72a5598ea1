/*
 * Runs a timed multiple-choice quiz over the tests of one category loaded through DataBaseHelper,
 * showing one question at a time with four choice buttons. Each question gets its own MyCounter
 * countdown, and the timer, button listeners and score are shared between onClick, the lifecycle
 * callbacks and the delayed nextQuestion runnable. currentQuestion is both the index of the shown
 * question and the number of correct answers, so it only moves forward on a correct answer. Every
 * way out (timeout, tenth correct answer, back, toolbar up, replay) saves that number as the
 * category score before leaving.
 */
package com.welsatix.ardilansongs;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welsatix.ardilansongs.applovin.AdManager;
import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.welsatix.ardilansongs.models.Category;
import com.welsatix.ardilansongs.models.Post;
import com.welsatix.ardilansongs.models.Test;
import com.welsatix.ardilansongs.utils.ForAll;
import com.welsatix.ardilansongs.utils.Setting_preference;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the click listener for the choice, replay and back buttons, and onClick tells them apart
 * by comparing the view against those fields.
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both flags below are read once in onCreate and then kept in step with the preferences by the
     * menu toggles.
     */
    private Setting_preference pref;
    private boolean prefLargeText;
    private boolean prefSound;

    private CardView cvQuestion;
    private Animation animationBravo;
    private Button bBack, bReplay;
    private Button bChoise1, bChoise2, bChoise3, bChoise4;
    private LinearLayout llBack;
    private TextView tvQuestion, tvResponse, tvTitleResponse, tvTitleQuestion;
    /**
     * Question currently shown, set by getQuestion and read by onClick, answerTrue and
     * answer2True.
     */
    private Test test;
    private RatingBar rbTest;
    private ImageView ivQuestion;
    private ImageView ivPlay;
    private List<Test> testList;
    /**
     * One counter serves as both the index into testList and the score written by backToCategory
     * and goToTest.
     */
    private int currentQuestion, totalQuestions;
    private Category category;
    /**
     * color and darkColor are only assigned when the category has an image.
     */
    private int color, darkColor, colorPrimary;
    /**
     * Fallback picture for questions without their own image; it stays null when the category has
     * no image.
     */
    private Bitmap bmpCategory;

    private DataBaseHelper dataBaseHelper;

    /**
     * Seconds allowed per question; every fresh MyCounter and the progress bar maximum are derived
     * from it.
     */
    private int savedtimer;
    private ProgressBar pbTimer;
    /**
     * A new MyCounter replaces this for each question and on resume, so each replacement must
     * follow a cancel of the old one or two countdowns would tick at once.
     */
    private MyCounter timer = null;
    // Time left on the running question timer; 0 once the answer is settled or the timer stopped.
    private long millisLeft;
    private MediaPlayer mediaPlayer;
    /**
     * Set after the first of the two correct buttons is clicked on a question with a second
     * answer; the next correct click then completes the question.
     */
    private boolean tooAnsewerClick = false;

    private Toolbar toolbar;


    AdManager adManager;


    /**
     * Wires the views, reads the preferences, loads the category and its tests, starts the first
     * 59-second countdown and shows question 0 when the category has any tests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        //set fonts
        Typeface tfContent = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        Typeface tfContent2 = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        cvQuestion = findViewById(R.id.cv_question);
        animationBravo = AnimationUtils.loadAnimation(TestActivity.this.getApplicationContext(), R.anim.bravo);

        colorPrimary = ContextCompat.getColor(TestActivity.this, R.color.colorPrimary);

        toolbar = findViewById(R.id.toolbar);

        bReplay = findViewById(R.id.b_replay);

        bBack = findViewById(R.id.b_back);
        llBack = findViewById(R.id.ll_back);
        bChoise1 = findViewById(R.id.b_choise1);
        bChoise2 = findViewById(R.id.b_choise2);
        bChoise3 = findViewById(R.id.b_choise3);
        bChoise4 = findViewById(R.id.b_choise4);

        pbTimer = findViewById(R.id.pb_timer);

        tvQuestion = findViewById(R.id.tv_question);
        tvResponse = findViewById(R.id.tv_response);
        tvTitleQuestion = findViewById(R.id.tv_title_question);
        tvTitleResponse = findViewById(R.id.tv_title_response);

        rbTest = findViewById(R.id.rb_test);
        ivPlay = findViewById(R.id.iv_play);
        rbTest.setNumStars(10);
        rbTest.setMax(10);
        ivQuestion = findViewById(R.id.iv_question);

        tvTitleQuestion.setTypeface(tfContent);
        tvTitleResponse.setTypeface(tfContent);
        tvQuestion.setTypeface(tfContent2);
        tvResponse.setTypeface(tfContent2);
        bChoise1.setTypeface(tfContent2);
        bChoise2.setTypeface(tfContent2);
        bChoise3.setTypeface(tfContent2);
        bChoise4.setTypeface(tfContent2);
        bReplay.setTypeface(tfContent);
        bBack.setTypeface(tfContent);

        pref = new Setting_preference(TestActivity.this);
        prefLargeText = pref.isLargeText();
        prefSound = pref.getsound();

        dataBaseHelper = new DataBaseHelper(TestActivity.this);
        // The category id comes from the intent extra keyed by Category.ID, with 0 when the extra
        // is absent.
        category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));
        testList = dataBaseHelper.getTestsByCategory(category.getId());

        totalQuestions = testList.size();
        currentQuestion = 0;
        savedtimer = 59;
        // Progress is kept in milliseconds, so the bar runs from 0 to 59000 and onTick sets
        // whole-second steps such as 41000.
        pbTimer.setMax(savedtimer * 1000);

        timer = new MyCounter(savedtimer * 1000, 1000);
        timer.start();

        if (prefLargeText) {
            tvQuestion.setTextSize(18.0F);
            tvResponse.setTextSize(18.0F);
        } else {
            tvQuestion.setTextSize(16.0F);
            tvResponse.setTextSize(16.0F);
        }

        // Only a category with a non-empty image name gets a fallback bitmap and the toolbar,
        // status bar and rating tint; otherwise only the rating bar is tinted.
        if ((category.getImage() != null) && !category.getImage().equals("")) {
            InputStream inputStreamBackground = null;
            try {
                inputStreamBackground = getAssets().open("category_images/" + category.getImage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmpCategory = BitmapFactory.decodeStream(inputStreamBackground);
            try {
                if (inputStreamBackground != null) inputStreamBackground.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            color = colorPrimary;
            darkColor = ForAll.darkColor(color);
            toolbar.setBackgroundColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(darkColor);
            }
            toolbar.setTitleTextColor(darkColor);
            //change color of progress bar
            rbTest.getProgressDrawable().setColorFilter(darkColor, PorterDuff.Mode.SRC_IN);
        } else {
            rbTest.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);
        }

        //change color of progress bar
        pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);

        // With no tests nothing is shown and test stays null, but the countdown already started
        // still runs out and calls backToCategory.
        if (totalQuestions > 0) {
            getQuestion(currentQuestion);
        }

        bReplay.setOnClickListener(this);
        bBack.setOnClickListener(this);

        toolbar.setTitle("" + category.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar up arrow exits the same way as the system back button, so the score is saved
        // too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToCategory(category);

            }
        });

        adManager = new AdManager(TestActivity.this);
        LinearLayout nativeAdContainer = findViewById(R.id.adViewContainer);
        adManager.show_Native(nativeAdContainer);

    }

    /**
     * Settles the current question: stopping the timer and zeroing millisLeft keeps onResume from
     * restarting it, and removing every listener blocks further answers. Callers colour the chosen
     * button after this call because it greys all four.
     */
    private void disableClick() {
        timer.cancel();
        millisLeft = 0;
        bChoise1.setBackgroundResource(R.drawable.button_disabled);
        bChoise2.setBackgroundResource(R.drawable.button_disabled);
        bChoise3.setBackgroundResource(R.drawable.button_disabled);
        bChoise4.setBackgroundResource(R.drawable.button_disabled);
        bChoise1.setOnClickListener(null);
        bChoise2.setOnClickListener(null);
        bChoise3.setOnClickListener(null);
        bChoise4.setOnClickListener(null);
    }

    /**
     * Turns the button whose number matches the first answer green; onClick compares the same
     * strings against each button's tag, and any value other than 1 to 4 highlights nothing.
     */
    private void answerTrue() {
        switch (test.getAnswer()) {
            case "1":
                bChoise1.setBackgroundResource(R.drawable.button_true);
                break;
            case "2":
                bChoise2.setBackgroundResource(R.drawable.button_true);
                break;
            case "3":
                bChoise3.setBackgroundResource(R.drawable.button_true);
                break;
            case "4":
                bChoise4.setBackgroundResource(R.drawable.button_true);
                break;
        }
    }

    /**
     * Same as answerTrue for the second answer, used only when a question has one.
     */
    private void answer2True() {
        switch (test.getAnswer2()) {
            case "1":
                bChoise1.setBackgroundResource(R.drawable.button_true);
                break;
            case "2":
                bChoise2.setBackgroundResource(R.drawable.button_true);
                break;
            case "3":
                bChoise3.setBackgroundResource(R.drawable.button_true);
                break;
            case "4":
                bChoise4.setBackgroundResource(R.drawable.button_true);
                break;
        }
    }

    /**
     * Handles replay, back and the choice buttons. Example for a question with answers 2 and 4:
     * clicking 2 plays the correct sound, removes that button's listener and sets tooAnsewerClick;
     * clicking 4 then settles the question, raises the score and turns 4 green. Clicking 1 or 3 at
     * either stage takes the wrong branch.
     */
    @Override
    public void onClick(View v) {
        if (v == bReplay) {
            timer.cancel();
            goToTest(category);
        } else if (v == bBack) {
            timer.cancel();
            backToCategory(category);
        } else {
            // Any other view reaching here is a choice button, since those are the only other
            // views given this listener.
            Button bChoise = (Button) v;
            String buttonPressed = bChoise.getTag().toString();

            // A non-empty second answer switches to the two-click rule; otherwise the first click
            // settles the question.
            if (test.getAnswer2() != null && !test.getAnswer2().equals("")) {
                if (test.getAnswer().equals(buttonPressed) || test.getAnswer2().equals(buttonPressed)) {
                    if (tooAnsewerClick) {
                        disableClick();
                        tooAnsewerClick = false;
                        // Pre-increment makes the new count both the star rating and the index of
                        // the next question, e.g. 3 correct becomes rating 4 and question index 4.
                        rbTest.setRating(++currentQuestion);
                        playsound(1);
                        // Ten correct answers end the quiz even if the category has more tests;
                        // fewer than ten goes on to the next question after 100 ms.
                        if (currentQuestion < 10) {
                            nextQuestion(100);
                        } else {
                            answerTrue();
                            answer2True();
                            playsound(5);
                            cvQuestion.setBackgroundColor(color);
                            cvQuestion.startAnimation(animationBravo);
                            // getAnimation returns the bravo animation just started, so the return
                            // to the category waits until it ends and the card background is
                            // restored first.
                            cvQuestion.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    cvQuestion.setBackgroundColor(ContextCompat.getColor(TestActivity.this.getApplicationContext(), R.color.testBackground));
                                    backToCategory(category);
                                }
                            });
                        }
                    } else {
                        playsound(1);
                        bChoise.setOnClickListener(null);
                        tooAnsewerClick = true;
                    }
                    // Runs after disableClick on the completing click, so the pressed button shows
                    // green instead of the disabled look.
                    bChoise.setBackgroundResource(R.drawable.button_true);
                } else {
                    // A wrong click settles the question, reveals the help text loaded by
                    // getQuestion and the replay and back row, and marks the correct buttons.
                    disableClick();
                    bChoise.setBackgroundResource(R.drawable.button_false);
                    playsound(2);
                    tvResponse.setVisibility(View.VISIBLE);
                    tvTitleResponse.setVisibility(View.VISIBLE);
                    llBack.setVisibility(View.VISIBLE);
                    answerTrue();
                    answer2True();
                }
            } else {
                // Disabling first means the single-answer path allows only one click per question.
                disableClick();
                if (test.getAnswer().equals(buttonPressed)) {
                    rbTest.setRating(++currentQuestion);
                    playsound(1);
                    if (currentQuestion < 10) {
                        nextQuestion(100);
                    } else {
                        playsound(5);
                        cvQuestion.setBackgroundColor(color);
                        cvQuestion.startAnimation(animationBravo);
                        cvQuestion.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                cvQuestion.setBackgroundColor(ContextCompat.getColor(TestActivity.this.getApplicationContext(), R.color.testBackground));
                                backToCategory(category);
                            }
                        });
                    }
                } else {
                    bChoise.setBackgroundResource(R.drawable.button_false);
                    playsound(2);
                    tvResponse.setVisibility(View.VISIBLE);
                    tvTitleResponse.setVisibility(View.VISIBLE);
                    llBack.setVisibility(View.VISIBLE);
                }
                // Runs for both right and wrong clicks, so the correct button ends green in either
                // case.
                answerTrue();
            }
        }
    }


    /**
     * Goes through backToCategory so leaving by back also saves the score and stops the timer and
     * audio.
     */
    @Override
    public void onBackPressed() {
        backToCategory(category);
    }

    /** The question timer waits while the quiz is away and goes on with the time it had left. */
    @Override
    protected void onPause() {
        super.onPause();
        // cancel keeps millisLeft at the last ticked value, unlike disableClick and stopPlayer,
        // which zero it.
        timer.cancel();
    }

    /**
     * A positive millisLeft means a question was still running at pause; a fresh counter continues
     * from it, e.g. 23000 ms left gives a 23-second countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (millisLeft > 0) {
            timer = new MyCounter(millisLeft, 1000);
            timer.start();
        }
    }

    /**
     * The sound icon mirrors the cached preference, and the fast info and help items are hidden in
     * this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        MenuItem mItemSound = menu.findItem(R.id.action_sound);
        if (!prefSound) {
            mItemSound.setIcon(R.drawable.ic_volume_off_24dp);
        } else {
            mItemSound.setIcon(R.drawable.ic_volume_up_24dp);
        }
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        return true;
    }

    /**
     * Items that leave the screen call stopPlayer first so the countdown cannot fire onFinish
     * later and question audio stops. The format and sound items flip the cached flag and persist
     * it; playsound and each tick read prefSound each time, so a sound change applies at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                stopPlayer();
                ForAll.goToAbout(TestActivity.this);
                break;
            case R.id.action_fast_info:
                stopPlayer();
                ForAll.goToOther(TestActivity.this);
                break;
            case R.id.action_favorites:
                stopPlayer();
                ForAll.goToSearch(TestActivity.this, Post.TYPE_FAVORITE);
                break;
            case R.id.action_format:
                if (prefLargeText) {
                    pref.updateLargeText(false);
                    prefLargeText = false;
                    tvQuestion.setTextSize(16.0F);
                    tvResponse.setTextSize(16.0F);
                } else {
                    pref.updateLargeText(true);
                    prefLargeText = true;
                    tvQuestion.setTextSize(18.0F);
                    tvResponse.setTextSize(18.0F);
                }
                break;
            case R.id.action_help:
                stopPlayer();
                ForAll.goToHelp(TestActivity.this);
                break;
            case R.id.action_home:
                stopPlayer();
                ForAll.goToCategories(TestActivity.this, null);
                break;
            case R.id.action_sound:
                if (!prefSound) {
                    prefSound = true;
                    item.setIcon(R.drawable.ic_volume_up_24dp);
                } else {
                    prefSound = false;
                    item.setIcon(R.drawable.ic_volume_off_24dp);
                }
                pref.updatesound(prefSound);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the screen for testList[index]: a choice with null or empty text shows "-" with no
     * listener and cannot be picked. The title number uses currentQuestion + 1, which matches
     * index because every caller passes currentQuestion.
     */
    private void getQuestion(int index) {
        test = testList.get(index);

        if (test.getChoise1() != null && !test.getChoise1().equals("")) {
            bChoise1.setOnClickListener(this);
            bChoise1.setText(test.getChoise1());
            bChoise1.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise1.setOnClickListener(null);
            bChoise1.setText("-");
            bChoise1.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise2() != null && !test.getChoise2().equals("")) {
            bChoise2.setOnClickListener(this);
            bChoise2.setText(test.getChoise2());
            bChoise2.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise2.setOnClickListener(null);
            bChoise2.setText("-");
            bChoise2.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise3() != null && !test.getChoise3().equals("")) {
            bChoise3.setOnClickListener(this);
            bChoise3.setText(test.getChoise3());
            bChoise3.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise3.setOnClickListener(null);
            bChoise3.setText("-");
            bChoise3.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise4() != null && !test.getChoise4().equals("")) {
            bChoise4.setOnClickListener(this);
            bChoise4.setText(test.getChoise4());
            bChoise4.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise4.setOnClickListener(null);
            bChoise4.setText("-");
            bChoise4.setBackgroundResource(R.drawable.button_disabled);
        }

        tvQuestion.setText(test.getQuestion());
        tvResponse.setText(test.getHelp());
        tvTitleQuestion.setText(getString(R.string.question_number) + " " + (currentQuestion + 1) + ":");

        InputStream inputStream = null;
        // The question's own image from test_images is used when named; otherwise the category
        // bitmap is shown.
        if ((test.getImage() != null) && !test.getImage().equals("")) {
            try {
                inputStream = getAssets().open("test_images/" + test.getImage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ivQuestion.setImageBitmap(bitmap);
        } else {
            ivQuestion.setImageBitmap(bmpCategory);
        }

        // The previous question's player is stopped and released first, so only one question
        // player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Questions with an audio file from test_audio show the play icon and start the clip as
        // soon as it is prepared.
        if (test.getAudio() != null && !test.getAudio().equals("")) {
            ivPlay.setVisibility(View.VISIBLE);
            mediaPlayer = new MediaPlayer();

            try {
                AssetFileDescriptor afd = getAssets().openFd("test_audio/" + test.getAudio());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            mediaPlayer.start();
        } else {
            ivPlay.setVisibility(View.GONE);
            if (prefSound && currentQuestion + 1 <= 0) {
                mediaPlayer = new MediaPlayer();

                try {
                    AssetFileDescriptor afd = getAssets().openFd("sound/" + (currentQuestion + 1) + ".mp3");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                mediaPlayer.start();
            }
        }
    }

    /**
     * Posts the switch to the next question after the given delay on a Handler bound to the
     * calling thread's looper. Each new question gets a full 59-second counter, not the time left
     * over from the last one.
     */
    private void nextQuestion(int millisecond) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentQuestion is checked again here because the handler runs later than the
                // caller. A category with fewer than ten questions ends after its last one.
                if (currentQuestion < 10 && currentQuestion < totalQuestions) {
                    getQuestion(currentQuestion);
                    timer = new MyCounter(savedtimer * 1000, 1000);
                    timer.start();
                } else {
                    backToCategory(category);
                }
            }
        }, millisecond);
    }

    /**
     * Cancels the countdown, zeroes millisLeft so a later onResume does not restart it, and
     * releases the question player; short effect players from playsound release themselves on
     * completion.
     */
    private void stopPlayer() {
        timer.cancel();
        millisLeft = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Saves the current correct count as the score, then reopens the quiz for the same category
     * through ForAll.goToTest.
     */
    private void goToTest(Category category) {
        category.setScore(currentQuestion);
        dataBaseHelper.addScore(category);
        stopPlayer();
        ForAll.goToTest(TestActivity.this, category);
    }

    /**
     * Common exit: stores the score, stops timer and audio, then goes to the category list when
     * getDirectgame is 1 and otherwise to the posts of this category with -1.
     */
    private void backToCategory(Category category) {
        category.setScore(currentQuestion);
        dataBaseHelper.addScore(category);
        stopPlayer();
        if (category.getDirectgame() == 1) {
            ForAll.goToCategories(TestActivity.this, null);
        } else {
            ForAll.goToPostsByCategory(TestActivity.this, category, -1);
        }
    }

    /**
     * Countdown for one question; reaching zero counts as a loss, so onFinish plays the incorrect
     * sound and leaves with the current score.
     */
    public class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            playsound(2);
            backToCategory(category);
        }

        /**
         * Records the time left for onResume and moves the bar. Example: 41500 ms gives 41
         * seconds, 41 % 3600 % 60 is still 41, so progress is 41000 of 59000. The alert tint
         * applies once sec is at most 59 * 0.2 = 11.8, so from 11 seconds down.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            millisLeft = millisUntilFinished;
            int seconds = (int) (millisUntilFinished / 1000);
            int sec = seconds % 3600 % 60;
            pbTimer.setProgress(sec * 1000);
            if (sec <= savedtimer * 0.2) {
                pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testAlertProgressBarTint), PorterDuff.Mode.SRC_IN);
            } else {
                pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);
            }

            // tick

            if (prefSound) {
                // A separate player is made for each tick and released by its own completion
                // listener, so ticks never share the question player.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    AssetFileDescriptor afd;
                    if (sec <= savedtimer * 0.2) {
                        afd = TestActivity.this.getApplicationContext().getAssets().openFd("sound/tick.mp3");
                    } else {
                        afd = TestActivity.this.getApplicationContext().getAssets().openFd("sound/tick.mp3");
                    }
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(TestActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
            }
        }
    }

    /**
     * Plays one effect from the sound assets when sound is on: 1 correct, 2 incorrect, 3 bonus, 4
     * alarm, 5 applause. The calls in this class use 1, 2 and 5, and each player releases itself
     * when playback completes.
     */
    public void playsound(int i) {
        if (prefSound) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            String fileName = "";
            if (i == 1) {
                fileName = "correct.mp3";
            } else if (i == 2) {
                fileName = "incorrect.mp3";
            } else if (i == 3) {
                fileName = "bonus.mp3";
            } else if (i == 4) {
                fileName = "alarm.mp3";
            } else if (i == 5) {
                fileName = "applause.mp3";
            }
            try {
                AssetFileDescriptor afd = getAssets().openFd("sound/" + fileName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(TestActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
        }
    }
}
