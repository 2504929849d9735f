/*
 * Checkable image view whose checked flag adds the checked drawable state, so state selectors
 * switch its image. The same flag picks which of two content descriptions it carries. An
 * accessibility delegate labels it as a toggle and names its click action.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.samsung.android.artstudio.R;

public class StickerTemplateToggleImageView extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mIsChecked = false;

    public StickerTemplateToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is installed at construction; the description itself is first set when node
        // info is built or setChecked runs.
        setUpContentDescription();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Room for the extra state is requested from super first, since mergeDrawableStates writes
        // into that array.
        int[] state = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length);
        if (isChecked()) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is rebuilt only on a real change, but the description is set on every
        // call.
        if (mIsChecked != checked) {
            mIsChecked = checked;
            refreshDrawableState();
        }
        updateContentDescription();
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }

    private void setUpContentDescription() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Sets the view's description from the current state each time node info is built.
                updateContentDescription();
                info.setRoleDescription(getResources().getString(R.string.content_description_toggle_button));
                // Gives the click action the switch label.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        getResources().getString(R.string.content_description_switch)
                ));
            }
        });
    }

    private void updateContentDescription() {
        setContentDescription(isChecked()
                ? getResources().getString(R.string.content_description_toggle_from_color)
                : getResources().getString(R.string.content_description_toggle_from_black_and_white));
    }

}
