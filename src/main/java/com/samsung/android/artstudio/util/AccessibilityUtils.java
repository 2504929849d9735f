package com.samsung.android.artstudio.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.log.KidsLog;

public class AccessibilityUtils {
    /**
     * Assign custom Role description to the view.
     * @param view The view to assign custom role description.
     * @param customRoleDescription Custom role description.
     */
    public static void setCustomRoleDescription(
            @Nullable View view, @Nullable String customRoleDescription) {
        if (view != null) {
            // Replaces any delegate already on the view, so on one view only the last of these
            // helpers called takes effect.
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfoCompat info) {
                    // Super runs first so the default node info is filled in before the role
                    // description is set over it.
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(customRoleDescription);
                }
            });
        } else {
            KidsLog.i("KS:View",
                    "AccessibilityUtils.setCustomRoleDescription() - view is null!");
        }
    }

    /**
     * Assign custom Role description to the views.
     * @param views The views to assign custom role description.
     * @param customRoleDescription Custom role description.
     */
    public static void setCustomRoleDescription(
            @Nullable String customRoleDescription, @Nullable View... views) {
        if (views != null) {
            // Null entries inside the array are passed on and only logged by the single-view
            // overload.
            for (View view : views) {
                setCustomRoleDescription(view, customRoleDescription);
            }
        } else {
            KidsLog.i("KS:View",
                    "AccessibilityUtils.setCustomRoleDescription() - view is null!");
        }
    }

    /**
     * Remove click property and action from view.
     * @param view The view to remove click property and action.
     */
    public static void removeClickPropertyAndAction(@Nullable View view) {
        if (view != null) {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Both the clickable flag and the click action are removed, so the node offers
                    // no click at all.
                    removeClickProperty(info);
                    removeClickAction(info);
                }
            });
        }
    }

    /**
     * Change the label of the view for the click action.
     * @param view The view to change the label for the click action.
     * @param newLabel The new label text that will be used for the click action.
     * @param removeClickProperty true if want to remove click property of the view,
     *                            false otherwise.
     */
    public static void addCustomLabelForClickAction(@Nullable View view, @NonNull String newLabel,
            boolean removeClickProperty) {
        if (view != null) {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                        AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // The click action is added even when the clickable flag is cleared, so the
                    // node stays actionable under the custom label.
                    if (removeClickProperty)
                        removeClickProperty(info);
                    info.addAction(
                            new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                    AccessibilityNodeInfoCompat.ACTION_CLICK, newLabel));
                }
            });
        }
    }

    public static void removeClickProperty(@NonNull AccessibilityNodeInfoCompat info) {
        info.unwrap().setClickable(false);
    }

    public static void removeClickAction(@NonNull AccessibilityNodeInfoCompat info) {
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
    }

    @NonNull
    public static String appendString(@NonNull Resources res, @Nullable CharSequence text,
                                      @NonNull CharSequence... texts) {
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty lead text yields an empty string and the extra texts are dropped.
        // Otherwise each extra text follows the separator from content_description_comma_space.
        if (!TextUtils.isEmpty(text)) {
            stringBuilder.append(text);
            for (CharSequence charSequence : texts) {
                stringBuilder.append(res.getString(R.string.content_description_comma_space));
                stringBuilder.append(charSequence);
            }
        }
        return stringBuilder.toString();
    }
}
