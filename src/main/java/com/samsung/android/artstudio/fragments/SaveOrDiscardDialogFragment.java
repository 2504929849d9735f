/*
 * Shows a save-or-discard message above the save_or_discard_dialog body layout, with no standard
 * buttons defined.
 */
package com.samsung.android.artstudio.fragments;

import com.samsung.android.artstudio.R;

public class SaveOrDiscardDialogFragment extends CustomAlertDialogFragment {

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.save_or_discard_dialog;
    }

    @Override
    protected int getMessageResId() {
        return R.string.save_your_changes_or_discard_them;
    }
}
