/*
 * Base dialog fragment that reports its lifecycle and button presses to the hosting context when
 * that context implements IOnDialogListener. The listener is captured in onAttach and told when
 * the dialog is shown, cancelled or dismissed. It is dropped after dismissal, so later callbacks
 * reach no one.
 */
package com.samsung.android.artstudio.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class CustomDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Nullable
    private IOnDialogListener mListener;

    @CallSuper
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and every callback
        // below then does nothing.
        if (context instanceof IOnDialogListener) {
            mListener = (IOnDialogListener) context;
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mListener != null) {
            mListener.onDialogShown(this);
        }
    }

    @CallSuper
    @Override
    public void onCancel(@NonNull final DialogInterface dialogInterface) {
        // Cancellation is reported separately from dismissal, so a host can tell a cancel apart
        // from a plain close.
        if (mListener != null) {
            mListener.onDialogCancelled(this);
        }
    }

    @CallSuper
    @Override
    public void onDismiss(@NonNull final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        if (mListener != null) {
            mListener.onDialogDismissed(this);

            // After the dismiss message is sent to the listener, reference to activity is removed
            mListener = null;
        }
    }

    @CallSuper
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Only positive and negative presses are forwarded; a neutral button or any other value is
        // ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mListener != null) {
                    mListener.onDialogPositiveButtonClicked(this);
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                if (mListener != null) {
                    mListener.onDialogNegativeButtonClicked(this);
                }
                break;

            default:
                break;
        }
    }
}
