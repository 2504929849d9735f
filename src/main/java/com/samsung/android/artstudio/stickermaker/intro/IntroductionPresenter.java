/*
 * Drives the introduction screen: it keeps the view plus the restored Lottie progress and text
 * play time from creation, starts or resumes the Lottie animation when the view comes to the
 * foreground, and mirrors each Lottie lifecycle event onto the text animation. Per-frame updates
 * let the text animation resume after a pause or jump once to the restored time. The skip action
 * records the intro as completed for the active profile, then opens sticker selection and closes
 * the screen.
 */
package com.samsung.android.artstudio.stickermaker.intro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.BasePresenter;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

public class IntroductionPresenter extends BasePresenter implements IIntroductionContract.Presenter {

    @Nullable
    private IIntroductionContract.View mView;

    /**
     * Restored Lottie progress, used once on the first foreground and then cleared.
     */
    @Nullable
    private Float mProgressOfMainAnimation;

    /**
     * Restored text play time in milliseconds, used once on a Lottie frame and then cleared.
     */
    @Nullable
    private Long mElapsedTimeOfTextAnimation;


    /**
     * Separates returning from background, where both animations resume in place, from the first
     * foreground after creation.
     */
    private boolean mIsViewInBackground = false;

    IntroductionPresenter(@NonNull ResourcesModel resourcesModel, @NonNull IParentalRepository repository) {
        super(resourcesModel, repository);
    }


    @Override
    public void handleViewCreated(@Nullable IIntroductionContract.View view, @Nullable Float progress, @Nullable Long elapsedTime) {
        mView = view;
        mProgressOfMainAnimation = progress;
        mElapsedTimeOfTextAnimation = elapsedTime;
    }

    @Override
    public void handleMainAnimationStarted() {
        KidsLog.i("KS:Presenter", "handleMainAnimationStarted()");
        if(mView != null) {
            mView.startTextAnimation();
        }
    }

    @Override
    public void handleMainAnimationEnded() {
        KidsLog.i("KS:Presenter", "handleMainAnimationEnded()");
        if(mView != null) {
            mView.endTextAnimation();
        }
    }

    @Override
    public void handleMainAnimationRepeated() {
        KidsLog.i("KS:Presenter", "handleMainAnimationRepeated()");
        if(mView != null) {
            mView.startTextAnimation();
        }
    }


    @Override
    public void handleMainAnimationCancelled() {
        KidsLog.i("KS:Presenter", "handleMainAnimationCancelled()");
        if(mView != null) {
            mView.cancelTextAnimation();
        }
    }

    @Override
    public void handleViewInBackground() {
        super.handleViewInBackground();
        mIsViewInBackground=true;
        if(mView != null) {
            // Both animations pause together so they stay in step while hidden.
            mView.pauseMainAnimation();
            mView.pauseTextAnimation();
        }
    }

    @Override
    public void handleViewInForeground() {
        super.handleViewInForeground();
        if(mView != null) {
            // Coming back from background resumes Lottie from its current frame; the paused text
            // set is resumed later by the next frame update.
            if(mIsViewInBackground) {
                mView.resumeMainAnimation(null);
                mIsViewInBackground = false;
            } else {
                // On the first foreground a restored progress is applied once and cleared;
                // otherwise Lottie starts fresh, which triggers handleMainAnimationStarted and so
                // the text set.
                if(mProgressOfMainAnimation != null) {
                    mView.resumeMainAnimation(mProgressOfMainAnimation);
                    mProgressOfMainAnimation = null;
                } else {
                    mView.startMainAnimation();
                }
            }
        }
    }

    @Override
    public void handleMainAnimationUpdate(boolean isStarted, boolean isPaused) {
        if(mView != null) {
            // With a restored time of 3000 and a set that has not started, the else branch
            // restarts the text set at 3000 ms and clears the time; after that, or when the time
            // is null or 0 or less, a frame only resumes the set if it is paused.
            if(isStarted || (mElapsedTimeOfTextAnimation == null || mElapsedTimeOfTextAnimation <= 0)) {
                if (isPaused) {
                    mView.resumeTextAnimation(null);
                }
            } else {
                mView.resumeTextAnimation(mElapsedTimeOfTextAnimation);
                mElapsedTimeOfTextAnimation = null;
            }
        }
    }

    @Override
    public void handleSkipButtonSelection() {
        KidsLog.i("KS:Presenter", "handleSkipButtonSelection()");
        // Completion is recorded before navigating, so it is stored even if the screen closes
        // right after.
        SharedPreferenceUtils.notifyStickerMakerIntroVideoCompleted(mParentalRepository.getCurrentActiveProfileId());
        if(mView != null) {
            mView.launchStickerMaker();
            mView.dismiss();
        }
    }
}
