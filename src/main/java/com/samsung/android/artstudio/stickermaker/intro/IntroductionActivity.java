/*
 * Shows the sticker maker introduction: a Lottie animation plays while one AnimatorSet of timed
 * fades and slides reveals and hides a skip button, a bullet row, three bullets and three text
 * steps. Every Lottie callback, including each frame update, is forwarded to the presenter, which
 * decides when the text set starts, pauses, resumes, ends or is cancelled, keeping both timelines
 * in step. The Lottie progress and the text set's play time are saved when the activity state is
 * saved and handed back to the presenter in onCreate. A skip click goes to the presenter, which
 * opens sticker selection and finishes this activity.
 */
package com.samsung.android.artstudio.stickermaker.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.common.BaseActivity;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.SelectStickerActivity;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

public class IntroductionActivity extends BaseActivity implements IIntroductionContract.View {

    /**
     * Bundle keys for the Lottie progress, a float from 0 to 1, and for the text set's play time
     * in milliseconds.
     */
    private static final String LOTTIE_ANIMATION_PROGRESS_KEY = "lottie_animation_progress_key";
    private static final String TEXT_ANIMATION_ELAPSED_TIME_KEY = "text_animation_elapsed_time_key";

    /**
     * Property name for ObjectAnimator.ofInt, which reaches View.setVisibility by reflection so
     * visibility can be switched at a set point on the timeline.
     */
    private static final String VISIBILITY_PROPERTY = "visibility";

    /**
     * Set in onCreate; the main animation methods check for null so they do nothing if called
     * before the view is found.
     */
    @Nullable
    private LottieAnimationView mLottieAnimationView;

    /**
     * Holds every text, bullet and skip button animation on one shared timeline; its started and
     * paused state is what the presenter reads on each Lottie frame.
     */
    @NonNull
    private final AnimatorSet mIntroAnimatorSet = new AnimatorSet();

    /**
     * Created lazily by getPresenter; read it only through that method.
     */
    @Nullable
    private IIntroductionContract.Presenter mPresenter;

    @Override
    @NonNull
    protected IIntroductionContract.Presenter getPresenter() {
        // The Lottie listeners below call getPresenter, so lazy creation makes every caller share
        // one instance even if a callback fires early.
        if (mPresenter == null) {
            mPresenter = new IntroductionPresenter(new ResourcesModel(this), ParentalRepositoryFactory.getParentalRepository(this));
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_maker_intro);
        // Runs after setContentView because it looks the sub text views up by id.
        setUpViewsMargins();

        mLottieAnimationView = findViewById(R.id.sticker_maker_intro_animation);
        // The raw animation resource is resolved through ResourceUtils.getRawIDByPlatform before
        // Lottie loads it.
        mLottieAnimationView.setAnimation(ResourceUtils.getRawIDByPlatform(this, getResources(), R.raw.introduction_sticker_maker));
        mLottieAnimationView.enableMergePathsForKitKatAndAbove(true);
        // Called on every Lottie frame; the presenter uses the text set's flags to resume it after
        // a pause or to restart it once from a restored play time.
        mLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getPresenter().handleMainAnimationUpdate(mIntroAnimatorSet.isStarted(), mIntroAnimatorSet.isPaused());
            }
        });

        // Each Lottie lifecycle event maps one to one onto a presenter handler, which in turn
        // starts, ends or cancels the text set.
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getPresenter().handleMainAnimationStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getPresenter().handleMainAnimationEnded();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                getPresenter().handleMainAnimationCancelled();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                getPresenter().handleMainAnimationRepeated();
            }
        });

        // Half the screen width in pixels, used as the horizontal slide distance of each text
        // step; on a 1080 px wide screen it is 540f, so a step starts at translationX -540 and
        // leaves to +540.
        float displayWidth = getResources().getDisplayMetrics().widthPixels/2f;

        // Offset of the bullet area from the bottom edge, used to slide the bullets in and out
        Resources res = getResources();
        // The bullet row starts pushed down by its bottom margin plus one bullet size and slides
        // up to 0; with a 24 px margin and 16 px bullets it starts 40 px low.
        int bulletOffset = ResourceUtils.getDimensionPixelSize(res, R.dimen.sticker_maker_intro_bullet_area_margin_bottom)
                + ResourceUtils.getDimensionPixelSize(res, R.dimen.sticker_maker_intro_bullet_size);
        // All child sets start together, so each start and end integer acts as an absolute time in
        // milliseconds on one shared timeline; a bullet and its text step read the same step
        // resources and so move in sync.
        mIntroAnimatorSet.playTogether(
                createFadeAnimatorSet(findViewById(R.id.skip_button),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_skip_button_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_skip_button_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_skip_button_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_skip_button_end_hide), 0f, true),
                createSlideAnimationSet(findViewById(R.id.sticker_maker_intro_bullets),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_bullets_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_bullets_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_bullets_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_bullets_end_hide),
                        View.TRANSLATION_Y, bulletOffset),
                createIntroBulletAnimatorSet(findViewById(R.id.sticker_maker_intro_bullet_step1),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_end_hide)),
                createIntroBulletAnimatorSet(findViewById(R.id.sticker_maker_intro_bullet_step2),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_end_hide)),
                createIntroBulletAnimatorSet(findViewById(R.id.sticker_maker_intro_bullet_step3),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_end_hide)),
                createIntroTextGroupAnimatorSet(findViewById(R.id.sticker_maker_intro_step1),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step1_end_hide),
                        displayWidth),
                createIntroTextGroupAnimatorSet(findViewById(R.id.sticker_maker_intro_step2),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step2_end_hide),
                        displayWidth),
                createIntroTextGroupAnimatorSet(findViewById(R.id.sticker_maker_intro_step3),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_start_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_end_reveal),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_start_hide),
                        ResourceUtils.getInteger(res, R.integer.sticker_maker_intro_step3_end_hide),
                        displayWidth)
        );

        //description text of step 3 is filled from string resources
        TextView txtView3 = findViewById(R.id.sticker_maker_intro_sub_step3);
        // The step 3 text is built from a format string with the app name filled in.
        txtView3.setText( ResourceUtils.getFormattedString(res, R.string.sticker_maker_intro_sub_txt_step3,
                ResourceUtils.getString(res, R.string.kids_camera_app_name)));

        // Both stay null on a fresh start, which tells the presenter there is nothing to restore.
        Float progress = null;
        Long elapsedTime = null;

        if(savedInstanceState != null) {
            progress = savedInstanceState.getFloat(LOTTIE_ANIMATION_PROGRESS_KEY);
            // Bundle.getLong returns 0 when the key was never saved, as below API 26; the
            // presenter treats a value of 0 or less as no saved time.
            elapsedTime = savedInstanceState.getLong(TEXT_ANIMATION_ELAPSED_TIME_KEY);
        }
        // The presenter only stores the view and these values; playback starts later from its
        // foreground handling.
        getPresenter().handleViewCreated(this, progress, elapsedTime);
    }
    /**
     * Each sub step view must be an IntroductionSubTextView, or the cast throws
     * ClassCastException.
     */
    private void setUpViewsMargins() {
        ((IntroductionSubTextView)findViewById(R.id.sticker_maker_intro_sub_step1)).setUpMargins();
        ((IntroductionSubTextView)findViewById(R.id.sticker_maker_intro_sub_step2)).setUpMargins();
        ((IntroductionSubTextView)findViewById(R.id.sticker_maker_intro_sub_step3)).setUpMargins();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Progress is saved only once the Lottie view exists.
        if (mLottieAnimationView != null) {
            outState.putFloat(LOTTIE_ANIMATION_PROGRESS_KEY, mLottieAnimationView.getProgress());
        }

        // AnimatorSet.getCurrentPlayTime needs API 26, so older versions save no text time and the
        // text animation restarts from zero after recreation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            outState.putLong(TEXT_ANIMATION_ELAPSED_TIME_KEY, mIntroAnimatorSet.getCurrentPlayTime());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startTextAnimation() {
        // Plays the whole text timeline from its beginning, which happens each time Lottie starts
        // or repeats.
        mIntroAnimatorSet.start();
    }

    @Override
    public void pauseTextAnimation() {
        mIntroAnimatorSet.pause();
    }

    @Override
    public void resumeTextAnimation(@Nullable final Long elapsedTime) {
        // With a saved time the set is restarted and, on API 26 and later, a one-shot listener
        // seeks to that time as soon as it starts; removing the listener lets later restarts, such
        // as on a Lottie repeat, begin at zero again.
        if(elapsedTime != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mIntroAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIntroAnimatorSet.setCurrentPlayTime(elapsedTime);
                        mIntroAnimatorSet.removeListener(this);
                    }
                });
            }
            // Below API 26 the set still restarts but plays from the beginning, because
            // setCurrentPlayTime on an AnimatorSet is not used there.
            mIntroAnimatorSet.start();
        } else {
            // Without a saved time the set resumes from where pauseTextAnimation left it.
            mIntroAnimatorSet.resume();
        }
    }

    @Override
    public void endTextAnimation() {
        // end() jumps every child to its final value, so hidden views finish hidden and the
        // bullets finish dimmed.
        mIntroAnimatorSet.end();
    }

    @Override
    public void cancelTextAnimation() {
        // cancel() stops the children at their current values without jumping to the end.
        mIntroAnimatorSet.cancel();
    }

    @Override
    public void startMainAnimation() {
        if(mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }
    }

    @Override
    public void pauseMainAnimation() {
        if(mLottieAnimationView != null) {
            mLottieAnimationView.pauseAnimation();
        }
    }

    @Override
    public void resumeMainAnimation(@Nullable Float progress) {
        if(mLottieAnimationView != null){
            if(progress != null) {
                // Seeks to the restored progress, 0 to 1, before resuming; with null Lottie
                // resumes from its current frame.
                mLottieAnimationView.setProgress(progress);
            }
            mLottieAnimationView.resumeAnimation();
        }
    }

    @Override
    public void launchStickerMaker() {
        KidsLog.i("KS:View", "launchStickerMaker()");
        Intent selectSticker = new Intent(this, SelectStickerActivity.class);
        // Starts sticker selection through ActivityUtils.safeStartActivity rather than calling
        // startActivity directly.
        ActivityUtils.safeStartActivity(this, selectSticker);
    }

    @Override
    public void dismiss() {
        this.finish();
    }

    /**
     * The skip action is left to the presenter, which records completion and then launches sticker
     * selection and dismisses this screen.
     */
    public void onSkipButtonClicked(View view) {
        getPresenter().handleSkipButtonSelection();
    }

    /**
     * Places the view at its off-screen position at once, +offset for TRANSLATION_Y and -offset
     * for any other property, which is treated as X; the show animator moves it to 0 and the hide
     * animator to +offset, so text enters from the left and leaves to the right. With startReveal
     * 500 and endReveal 1000 the show waits 500 ms and runs 500 ms; an end before its start gives
     * a negative duration, which ValueAnimator rejects with IllegalArgumentException.
     */
    private AnimatorSet createSlideAnimationSet(View view, long startReveal, long endReveal, long startHide, long endHide, Property<View, Float> property, float offset) {
        if(View.TRANSLATION_Y.equals(property)) {
            view.setTranslationY(offset);
        } else {
            view.setTranslationX(-offset);
        }

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, property, 0);
        showAnimator.setStartDelay(startReveal);
        showAnimator.setDuration(endReveal-startReveal);

        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view, property, offset);
        hideAnimator.setStartDelay(startHide);
        hideAnimator.setDuration(endHide-startHide);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(showAnimator, hideAnimator);

        return set;
    }

    /**
     * Fades alpha to 1 over the reveal window and to targetAlpha over the hide window; when
     * shouldWorkWithVisibility is true, two zero-length int animators make the view VISIBLE at
     * startReveal and GONE at endHide so it takes no space outside its window. Both windows need
     * end not earlier than start, or setDuration fails on the negative value.
     */
    private AnimatorSet createFadeAnimatorSet(View view, long startReveal, long endReveal, long startHide, long endHide, float targetAlpha, boolean shouldWorkWithVisibility) {
        ObjectAnimator showObjectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f);
        showObjectAnimator.setStartDelay(startReveal);
        showObjectAnimator.setDuration(endReveal - startReveal);

        ObjectAnimator setVisibilityAnimator;
        if (shouldWorkWithVisibility) {
            setVisibilityAnimator = ObjectAnimator.ofInt(view, VISIBILITY_PROPERTY, View.VISIBLE);
            setVisibilityAnimator.setStartDelay(startReveal);
            setVisibilityAnimator.setDuration(0);
        } else {
            setVisibilityAnimator = null;
        }

        ObjectAnimator hideObjectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, targetAlpha);
        hideObjectAnimator.setStartDelay(startHide);
        hideObjectAnimator.setDuration(endHide - startHide);

        ObjectAnimator setGoneAnimator;
        if (shouldWorkWithVisibility) {
            setGoneAnimator = ObjectAnimator.ofInt(view, VISIBILITY_PROPERTY, View.GONE);
            setGoneAnimator.setStartDelay(endHide);
            setGoneAnimator.setDuration(0);
        } else {
            setGoneAnimator = null;
        }

        AnimatorSet set = new AnimatorSet();
        if (shouldWorkWithVisibility) {
            set.playTogether(
                    showObjectAnimator,
                    setVisibilityAnimator,
                    hideObjectAnimator,
                    setGoneAnimator
            );
        } else {
            set.playTogether(
                    showObjectAnimator,
                    hideObjectAnimator
            );
        }

        // Setting the interpolator on the set applies it to every child, so alpha changes at a
        // constant rate.
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    /**
     * Combines a fade that ends at alpha 0 and GONE with a horizontal slide of itemWidth, both
     * timed by the same four values, so a step slides in while it appears and slides out while it
     * fades.
     */
    private AnimatorSet createIntroTextGroupAnimatorSet(final View view, long startReveal, long endReveal, long startHide, long endHide, float itemWidth) {
        AnimatorSet fadeAnimatorSet = createFadeAnimatorSet(view, startReveal, endReveal, startHide, endHide, 0f, true);
        AnimatorSet slideAnimatorSet = createSlideAnimationSet(view, startReveal, endReveal, startHide, endHide, View.TRANSLATION_X, itemWidth);
        fadeAnimatorSet.playTogether(slideAnimatorSet);
        fadeAnimatorSet.setInterpolator(new LinearInterpolator());
        return fadeAnimatorSet;
    }

    /**
     * Bullets start dimmed at the resource alpha, brighten to 1 during their step window and dim
     * back to the same alpha; visibility is left alone, so bullets keep their place in the layout.
     */
    private AnimatorSet createIntroBulletAnimatorSet(View view, long startReveal, long endReveal, long startHide, long endHide) {
        Resources res = getResources();

        float targetAlpha = ResourceUtils.getFloat(res, R.dimen.intro_bullet_fade_out);

        view.setAlpha(targetAlpha);
        return createFadeAnimatorSet(view, startReveal, endReveal, startHide, endHide, targetAlpha, false);
    }

    @Override
    @IdRes
    protected int getRootViewID() {
        // The id BaseActivity uses as this screen's root view.
        return R.id.sticker_maker_intro_root_view;
    }
}
