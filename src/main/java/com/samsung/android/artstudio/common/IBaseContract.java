/*
 * Minimal view and presenter contracts for a screen, both built on the storage-full contract, with
 * the presenter receiving the view's lifecycle events.
 */
package com.samsung.android.artstudio.common;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.storagefull.IStorageFullContract;

public interface IBaseContract {
    interface View extends IStorageFullContract.View {
    }

    interface Presenter extends IStorageFullContract.Presenter {
        /**
         * The view may be null, so implementations must check it before use.
         */
        void handleViewCreated(@Nullable View view);

        void handleViewInForeground();

        void handleViewInBackground();

        /**
         * @param willChangeConfiguration True if the activity will change configuration.
         */
        void handleViewDestroyed(boolean willChangeConfiguration);
    }
}
