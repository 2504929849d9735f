/*
 * Alert dialog asking the user to update the app. It has a fixed title and an OK button, and its
 * message id may be swapped for a rebranded variant based on the current context.
 */
package com.samsung.android.artstudio.appchecker;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.fragments.CustomAlertDialogFragment;
import com.samsung.android.artstudio.util.ResourceUtils;

public class AppVersionCheckerDialogFragment extends CustomAlertDialogFragment {


    @Override
    protected int getTitleResId() {
        return R.string.app_version_check_need_to_update_dialog_title;
    }

    @Override
    protected int getMessageResId() {
        return ResourceUtils.getReBrandedIDIfNeeded(getContext(), R.string.app_version_check_need_to_update);
    }

    @Override
    protected int getPositiveButtonResId() {
        return android.R.string.ok;
    }
}
