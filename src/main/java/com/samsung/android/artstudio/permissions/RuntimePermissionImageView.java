/*
 * An ImageView that, when built with XML attributes, reads the src drawable from the style named
 * on its element and shows that image. With null attributes it logs an error and shows nothing.
 */
package com.samsung.android.artstudio.permissions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

public class RuntimePermissionImageView extends ImageView {

    /**
     * Sets the image from the src attribute of the style given in the view's attributes.
     */
    public RuntimePermissionImageView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor is declared, so code that passes null attrs gets a
        // view with no image.
        if (attrs != null) {
            // getStyleAttribute returns the resource of the element's style attribute, or 0 when
            // the element sets no style.
            int styleId = attrs.getStyleAttribute();
            int drawableId = ResourceUtils.getDrawableResourceIdAttributeFromStyle(context, styleId, android.R.attr.src);
            ResourceUtils.safeSetImageDrawable(context.getResources(), this, drawableId);

        } else {
            KidsLog.e("KS:View", "Error to process 'RuntimePermissionImageView'. 'attrs' instance is null.");
        }
    }
}
