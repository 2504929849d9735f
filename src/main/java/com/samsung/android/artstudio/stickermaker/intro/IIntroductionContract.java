/*
 * Defines the contract between the sticker maker introduction screen and its presenter: the view
 * offers commands that drive a main animation and a text animation, open the next screen and close
 * itself, and the presenter receives view creation with restored state, main animation lifecycle
 * events and the skip action.
 */
package com.samsung.android.artstudio.stickermaker.intro;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.IBaseContract;

public interface IIntroductionContract {

    interface View extends IBaseContract.View {
        void startTextAnimation();
        void pauseTextAnimation();
        /**
         * A non-null elapsed time restarts the text animation from that offset in milliseconds;
         * null resumes a paused one in place.
         */
        void resumeTextAnimation(@Nullable Long elapsedTime);
        void endTextAnimation();
        void cancelTextAnimation();

        void launchStickerMaker();

        void startMainAnimation();
        void pauseMainAnimation();
        void resumeMainAnimation(@Nullable Float progress);

        void dismiss();
    }

    interface Presenter extends IBaseContract.Presenter {
        /**
         * Either restored value is null when there is no saved state to restore.
         */
        void handleViewCreated(@Nullable View view, @Nullable Float progress, @Nullable Long elapsedTime);
        void handleMainAnimationUpdate(boolean animationStarted, boolean animationPaused);
        void handleMainAnimationStarted();
        void handleMainAnimationEnded();
        void handleMainAnimationCancelled();
        void handleMainAnimationRepeated();

        void handleSkipButtonSelection();
    }
}
