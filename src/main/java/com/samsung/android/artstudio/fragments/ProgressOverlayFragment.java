/*
 * Non-cancelable dialog that shows only a bare centered spinner. STYLE_NO_INPUT keeps its window
 * from taking touch or key input. Lifecycle reporting to the host comes from CustomDialogFragment.
 */
package com.samsung.android.artstudio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;

public class ProgressOverlayFragment extends CustomDialogFragment {

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // setStyle runs in onCreate, before onCreateDialog builds the dialog, which it must
        // precede to take effect.
        setStyle(STYLE_NO_INPUT, R.style.ProgressOverlay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // The spinner is built in code, so no layout is needed; DialogFragment places this view in
        // the dialog it creates.
        final ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return progressBar;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }
}
