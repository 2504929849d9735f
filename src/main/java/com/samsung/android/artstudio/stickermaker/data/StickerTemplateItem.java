/*
 * Wraps a sticker template as a selectable list entry and derives its accessibility text from two
 * inputs: the shared tutorial flag and this item's own selection state. The content description
 * and the role description are chosen as a pair, so that the generic template label appears in
 * exactly one of them for any state.
 */
package com.samsung.android.artstudio.stickermaker.data;

import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.SelectableTutorialItem;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.AccessibilityUtils;

/**
 * SelectableItem that contains a StickerTemplate.
 */
public class StickerTemplateItem extends SelectableTutorialItem {

    private static final long serialVersionUID = 2304695343449277661L;

    @NonNull
    private final StickerTemplate mStickerTemplate;

    /**
     * Package-private, so only classes in this package, such as the repository that builds the
     * template list, can create items.
     */
    StickerTemplateItem(@NonNull StickerTemplate stickerTemplate) {
        mStickerTemplate = stickerTemplate;
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public StickerTemplate getStickerTemplate() {
        return mStickerTemplate;
    }

    @Nullable
    public String getContentDescription(@NonNull Resources res) {
        String contentDescription;

        // While the tutorial runs, every item reads only the generic template label, whatever its
        // selection or its own description.
        if (sIsTutorialOn) {
            contentDescription = res.getString(R.string.content_description_template);
        } else if (isSelected()) {
            // A selected item reads its own description, then the generic label, then the swipe
            // hint, joined by the accessibility helper.
            contentDescription = AccessibilityUtils.appendString(res,
                    mStickerTemplate.getContentDescription(),
                    res.getString(R.string.content_description_template),
                    res.getString(R.string.content_description_swipe_fingers));
        } else {
            contentDescription = mStickerTemplate.getContentDescription();
        }

        return contentDescription;
    }

    @Nullable
    public String getRoleDescription(@NonNull Resources res) {
        // Stays null in the tutorial and selected cases because those content descriptions already
        // include the generic template label.
        String roleDescription = null;

        if (!sIsTutorialOn && !isSelected()) {
            // Only unselected items outside the tutorial get a role description.
            roleDescription = res.getString(R.string.content_description_template);
        }

        return roleDescription;
    }

    @DrawableRes
    public int getThumbnailResId() {
        return mStickerTemplate.getThumbnailResId();
    }
}
