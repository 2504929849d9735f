package com.samsung.android.artstudio.receivers.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IGalleryReceiver {

    interface View {

        /**
         * Launch Drawing Maker activity with a specific project name.
         *
         * @param projectName The project name to be loaded.
         */
        void launchDrawingMaker(@NonNull String projectName);

        /**
         * Launch Sticker Maker activity with a specific project name.
         *
         * @param projectName The project name to be loaded.
         */
        void launchStickerMaker(@NonNull String projectName);

        /**
         * Launch Animated Sticker Maker activity with a specific project name.
         *
         * @param projectName The project name to be loaded.
         */
        void launchAnimatedStickerMaker(@NonNull String projectName);
    }

    interface Presenter {

        /**
         * Handles request receive received from Gallery.
         *
         * @param projectName The project name to be opened in a specific Maker activity.
         */
        void handleRequestReceive(@Nullable String projectName);
    }
}
