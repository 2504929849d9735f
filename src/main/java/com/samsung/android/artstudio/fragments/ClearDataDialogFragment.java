/*
 * Confirmation dialog for clearing data, with OK and Cancel buttons whose clicks reach the host
 * through CustomDialogFragment's listener forwarding.
 */
package com.samsung.android.artstudio.fragments;

import com.samsung.android.artstudio.R;

public class ClearDataDialogFragment extends CustomAlertDialogFragment {

    @Override
    protected int getMessageResId() {
        return R.string.dialog_clear_data_confirm_message;
    }

    @Override
    protected int getPositiveButtonResId() {
        return R.string.dialog_ok_button;
    }

    @Override
    protected int getNegativeButtonResId() {
        return R.string.dialog_cancel_button;
    }
}
