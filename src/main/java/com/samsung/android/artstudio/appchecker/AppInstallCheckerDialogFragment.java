/*
 * Alert dialog telling the user that a named app must be installed, built on the shared custom
 * alert dialog base. The app name is kept in the fragment arguments, so it survives fragment
 * recreation. Both the title and the message are formatted from it when they are requested.
 */
package com.samsung.android.artstudio.appchecker;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.fragments.CustomAlertDialogFragment;
import com.samsung.android.artstudio.util.ResourceUtils;

public class AppInstallCheckerDialogFragment extends CustomAlertDialogFragment {
    private static final String APP_NAME = "app_name";

    /**
     * appName may be null, in which case both getters pass null into their format strings.
     */
    public static AppInstallCheckerDialogFragment newInstance(@Nullable String appName) {
        Bundle arguments = new Bundle();
        arguments.putString(APP_NAME, appName);
        AppInstallCheckerDialogFragment appInstallCheckerDialogFragment = new AppInstallCheckerDialogFragment();
        appInstallCheckerDialogFragment.setArguments(arguments);
        return appInstallCheckerDialogFragment;
    }

    @Nullable
    @Override
    protected String getTitleString() {
        String appName = getArguments() != null ? getArguments().getString(APP_NAME) : null;
        return ResourceUtils.getFormattedString(getResources(),
                R.string.app_install_check_need_to_install_dialog_title, appName);
    }


    @Nullable
    @Override
    protected String getMessageStr() {
        String appName = getArguments() != null ? getArguments().getString(APP_NAME) : null;
        // The message takes two format arguments: the app name, and the platform name. The
        // platform name's string id may be replaced by a rebranded id, depending on the context.
        return ResourceUtils.getFormattedString(getResources(), R.string.app_install_check_need_to_install,
                appName, ResourceUtils.getString(getResources(), ResourceUtils.getReBrandedIDIfNeeded(getContext(), R.string.kids_platform_name)));
    }

    @Override
    protected int getMessageResId() {
        // No resource id is given here; the message is the formatted string built in
        // getMessageStr.
        return 0;
    }

    @Override
    protected int getPositiveButtonResId() {
        return R.string.button_ok;
    }
}
