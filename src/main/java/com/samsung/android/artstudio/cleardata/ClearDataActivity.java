/*
 * Hosts the clear data confirmation dialog: onCreate shows it at once, and the activity then
 * reacts to the dialog's listener callbacks. A positive click starts the clear data service. A
 * negative click or a dismissal finishes the activity, while cancel and shown do nothing.
 */
package com.samsung.android.artstudio.cleardata;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.artstudio.cleardata.services.ClearDataService;
import com.samsung.android.artstudio.fragments.ClearDataDialogFragment;
import com.samsung.android.artstudio.fragments.IOnDialogListener;
import com.samsung.android.artstudio.util.log.KidsLog;

public class ClearDataActivity extends AppCompatActivity
        implements IOnDialogListener {
    private static final String CLEAR_DATA_DIALOG_TAG = "clear_app_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KidsLog.i("KS:ClearData", "ClearDataActivity - onCreate()");

        showClearDataDialog();
    }

    private void runClearDataService() {
        Intent serviceIntent = new Intent(this, ClearDataService.class);
        // Started as a plain service, so the wipe runs in the service and the activity does not
        // wait for it.
        startService(serviceIntent);
    }

    public void showClearDataDialog() {
        ClearDataDialogFragment clearDataDialogFragment = new ClearDataDialogFragment();
        clearDataDialogFragment.show(getSupportFragmentManager(), CLEAR_DATA_DIALOG_TAG);
    }

    @Override
    public void onDialogDismissed(@NonNull DialogFragment dialog) {
        // Dismissing the dialog ends the activity, since onCreate sets no layout of its own.
        finish();
    }

    @Override
    public void onDialogCancelled(@NonNull DialogFragment dialog) {
        // No custom behaviour
    }

    @Override
    public void onDialogShown(@NonNull DialogFragment dialog) {
        // No custom behaviour
    }

    @Override
    public void onDialogPositiveButtonClicked(@NonNull DialogFragment dialog) {
        runClearDataService();
    }

    @Override
    public void onDialogNegativeButtonClicked(@NonNull DialogFragment dialog) {
        finish();
    }
}
