/*
 * Brush image view that never presents a selected state to accessibility services. Its delegate
 * reports the node as unselected, and the selection hook does nothing, so setSelected leaves the
 * click label alone.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class PaintBucketImageView extends BrushImageView {

    public PaintBucketImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Runs after the default node setup, so it overrides the selected flag the view
                // itself holds.
                info.setSelected(false);
            }});
    }

    @Override
    protected void updateAccessibilityInfoAfterSelection(boolean selected) {
        // Paint Bucket does not have any state.
    }
}
