package com.samsung.android.artstudio.appchecker;

/**
 * Contract for views that warn when a required app is missing or out of date.
 */
public interface IAppCheckerContract {

    interface View {

        /**
         * Display a warning dialog to the user letting him know that the application needs to be updated.
         */
        void showNeedToUpdateAppDialog();

        /**
         * Display a warning dialog to the user letting him know that the application needs to be installed.
         */
        void showNeedToInstallAppDialog();
    }
}
