/*
 * Builds an AlertDialog from resource ids and strings that subclasses supply by overriding the
 * getters, which default to 0 or null, meaning "leave this part out". onCreateDialog queries each
 * getter, adds only the parts that are set, and registers the fragment itself as the button click
 * listener. Button presses therefore flow to CustomDialogFragment.onClick and on to the host's
 * IOnDialogListener. A custom body layout, when given, is inflated on each dialog build and kept
 * in mCustomBodyView so subclasses can look up its child views.
 */
package com.samsung.android.artstudio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

/**
 * This class is meant as a base class for creating popup-like dialogs when there is no need to specialise it in dialog type (such as {@link
 * CanvasDialogFragment}, which sets configurations for the GLSurfaceView).
 */
public abstract class CustomAlertDialogFragment extends CustomDialogFragment {

    /**
     * Set only while the dialog is built and only when getCustomLayoutResId is non-zero; otherwise
     * it stays null, so subclasses must check it before use.
     */
    @Nullable
    View mCustomBodyView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog;
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The same themed wrapper feeds both the builder and the inflater, so the custom body
            // gets the alert theme and the user-defined density.
            final ContextThemeWrapper contextWrapper =
                    ResourceUtils.getContextWithUserDefinedDensity(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextWrapper);
            final int customLayoutResId = getCustomLayoutResId();
            if (customLayoutResId != 0) {
                mCustomBodyView = LayoutInflater.from(contextWrapper)
                        .inflate(customLayoutResId, null);
                dialogBuilder.setView(mCustomBodyView);
            }
            // A non-zero resource id wins over the string, and the message below follows the same
            // rule.
            if (getTitleResId() != 0) {
                dialogBuilder.setTitle(getTitleResId());
            } else if (getTitleString() != null) {
                dialogBuilder.setTitle(getTitleString());
            }
            if (getMessageResId() != 0) {
                dialogBuilder.setMessage(getMessageResId());
            } else if (getMessageStr() != null) {
                dialogBuilder.setMessage(getMessageStr());
            }
            if (getPositiveButtonResId() != 0) {
                dialogBuilder.setPositiveButton(getPositiveButtonResId(), this);
            }
            if (getNegativeButtonResId() != 0) {
                dialogBuilder.setNegativeButton(getNegativeButtonResId(), this);
            }
            dialog = dialogBuilder.create();
        } else {
            // With no activity, this falls back to DialogFragment's plain dialog, which has none
            // of the parts above.
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @LayoutRes
    protected int getCustomLayoutResId() {
        return 0;
    }

    @StringRes
    protected int getTitleResId() {
        return 0;
    }

    @Nullable
    protected String getTitleString() {
        return null;
    }

    @StringRes
    protected int getMessageResId() {
        return 0;
    }

    @Nullable
    protected String getMessageStr() {
        return null;
    }

    @StringRes
    protected int getPositiveButtonResId() {
        return 0;
    }

    @StringRes
    protected int getNegativeButtonResId() {
        return 0;
    }
}
