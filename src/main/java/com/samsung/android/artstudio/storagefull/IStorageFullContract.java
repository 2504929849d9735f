/*
 * Presenter handles storage-full icon selection; view shows or hides that icon.
 */
package com.samsung.android.artstudio.storagefull;

public interface IStorageFullContract {
    interface Presenter {
        void handleStorageFullIconSelected();
    }

    interface View {
        void showFullStorageIcon();
        void hideFullStorageIcon();
    }
}
