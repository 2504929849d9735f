/*
 * Dialog with a caller-supplied message, a Settings button and the platform Cancel button. The
 * message travels through the fragment arguments, so it is still there when the dialog is rebuilt.
 */
package com.samsung.android.artstudio.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;

public class GoToSettingsDialogFragment extends CustomAlertDialogFragment {

    private static final String MESSAGE_STRING = "message_string";

    public static GoToSettingsDialogFragment newInstance(@Nullable final String message) {
        final Bundle args = new Bundle();
        args.putString(MESSAGE_STRING, message);
        final GoToSettingsDialogFragment fragment = new GoToSettingsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    protected String getMessageStr() {
        // Returns null when there are no arguments or the stored message was null, and the dialog
        // then shows no message.
        return getArguments() != null ? (String) getArguments().get(MESSAGE_STRING) : null;
    }

    @Override
    protected int getPositiveButtonResId() {
        return R.string.settings;
    }

    @Override
    protected int getNegativeButtonResId() {
        return android.R.string.cancel;
    }
}
