/*
 * Compound icon button that inflates its layout into itself and applies an icon and tint read from
 * XML attributes to the inner image. It also wraps every content description in a shared button
 * template string.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

public class SaveOrDiscardIconView extends FrameLayout {

    public SaveOrDiscardIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.save_or_discard_ic_button, this, true);
        // Without attributes, the layout's own icon is kept and no tint is applied.
        if (attrs != null) {
            ImageView imageView = findViewById(R.id.option_icon_img);
            if (imageView != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SaveOrDiscardIconView);
                // Indexes are positions within the SaveOrDiscardIconView styleable: 0 is read as
                // the icon, 1 as the tint.
                Drawable src = typedArray.getDrawable(0);
                if (src != null) {
                    imageView.setImageDrawable(src);
                }
                @ColorInt int buttonTint =
                        typedArray.getColor(1, 0);
                imageView.setColorFilter(buttonTint);
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Callers pass only the bare label; a string that is already formatted would be wrapped a
        // second time.
        CharSequence formattedContentDescription =
                ResourceUtils.getFormattedString(getResources(),
                        R.string.content_description_ps_button, contentDescription);
        super.setContentDescription(formattedContentDescription);
    }

}
