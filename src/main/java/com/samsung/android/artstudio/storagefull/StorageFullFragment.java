/*
 * Shows a storage-full screen whose layout depends on the build flavor, and swallows touches on it
 * by turning each finger lift into a click on the root view.
 */
package com.samsung.android.artstudio.storagefull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

/**
 * Fragment that displays "Storage full" text.<br>
 * Has 2 variations, depending on the target platform (tablet/smartphone).
 */
public class StorageFullFragment extends Fragment implements View.OnTouchListener {

    // == Initialization == //
    //region == Initialization ==

    public StorageFullFragment() {
        // empty constructor
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The phone flavor inflates storage_full_phone and every other flavor storage_full;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = ResourceUtils.isSmartphoneFlavor() ?
                inflater.inflate(R.layout.storage_full_phone, container, false) :
                inflater.inflate(R.layout.storage_full, container, false);
        root.setOnTouchListener(this);

        return root;
    }

    //endregion
    // == Initialization == //

    // == Override Methods == //
    //region == Override Methods ==

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action consumes the whole gesture, so touches stop at this
        // screen; only ACTION_UP reaches performClick, whose result says whether a click listener
        // ran.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            return v.performClick();
        }
        return true;
    }

    //endregion
    // == Override Methods == //
}
