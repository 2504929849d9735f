package com.samsung.android.artstudio.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Implemented by the hosting context and picked up by CustomDialogFragment in onAttach. A cancel
 * is followed by a separate dismiss callback.
 */
public interface IOnDialogListener {

    /**
     * Called when the dialog is shown.
     *
     * @param dialog dialog holding this fragment
     */
    void onDialogShown(@NonNull DialogFragment dialog);

    /**
     * Called when the dialog is canceled.
     *
     * @param dialog dialog holding this fragment
     */
    void onDialogCancelled(@NonNull DialogFragment dialog);

    /**
     * Called when the dialog is dismissed. At this point, the dialog is no longer shown, so it is important to avoid references to the fragment or
     * activity.
     *
     * @param dialog dialog holding this fragment
     */
    void onDialogDismissed(@NonNull DialogFragment dialog);

    /**
     * Called when the dialog's positive button is clicked.
     *
     * @param dialog dialog holding this fragment
     */
    void onDialogPositiveButtonClicked(@NonNull DialogFragment dialog);

    /**
     * Called when the dialog's negative button is clicked.
     *
     * @param dialog dialog holding this fragment
     */
    void onDialogNegativeButtonClicked(@NonNull DialogFragment dialog);
}
