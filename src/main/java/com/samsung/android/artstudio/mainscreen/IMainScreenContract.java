package com.samsung.android.artstudio.mainscreen;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.appchecker.IAppCheckerContract;
import com.samsung.android.artstudio.common.IBaseContract;
import com.samsung.android.artstudio.services.IConsistencyChecker;

/**
 * Contract between the main screen and its presenter. The View also answers app-checker dialog
 * requests and consistency-checker hooks through the inherited interfaces.
 */
interface IMainScreenContract {

    interface View extends IBaseContract.View, IAppCheckerContract.View, IConsistencyChecker.View {

        /**
         * Starts the DrawingActivity to finish the flow of navigation to Drawing Maker
         *
         * @param projectName: name of the project to open. This parameter can be null
         */
        void launchDrawingMaker(@Nullable String projectName);

        /**
         * Starts the SelectStickerActivity to finish the flow of navigation to Sticker Maker
         */
        void launchStickerMaker();

        /**
         * Starts the IntroductionActivity to play the Sticker Maker introduction video
         */
        void launchStickerMakerIntroduction();

        /**
         * Opens the gallery app to browse the last creations. Callers are expected to have checked
         * that the gallery app is installed and compatible first.
         */
        void launchGallery();

        /**
         * Displays the gallery icon using the received arguments
         *
         * @param imageFilePath: URI path of the image to display as gallery icon
         */
        void showGalleryIcon(String imageFilePath);

        /**
         * Modifies the visibility of the "new" badge of the gallery icon
         *
         * @param isVisible: determines if the "new" badge will be visible or not
         */
        void changeGalleryNewBadgeVisibility(boolean isVisible);

        /**
         * Hides the gallery icon
         */
        void hideGalleryIcon();
    }

    /**
     * The selection handlers are driven by main screen clicks. The view guards them so that only
     * one runs per visit to the foreground.
     */
    interface Presenter extends IBaseContract.Presenter, IConsistencyChecker.Presenter {

        /**
         * Launches the required screen to start the Drawing Maker flow
         */
        void handleDrawingMakerSelection();

        /**
         * Launches the required screen to start the Sticker Maker flow
         */
        void handleStickerMakerSelection();

        /**
         * Launches the Gallery App allowing the access to the last creations
         */
        void handleGalleryIconSelection();
    }

}
