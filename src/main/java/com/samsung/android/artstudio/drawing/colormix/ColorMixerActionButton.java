/*
 * Picks a button style per device: the style from the XML attributes, or the one passed in, goes
 * through ResourceUtils.getStyleIDByDevice before it reaches the Button constructor.
 */
package com.samsung.android.artstudio.drawing.colormix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.samsung.android.artstudio.util.ResourceUtils;

public class ColorMixerActionButton extends Button
{
    public ColorMixerActionButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, attrs.getStyleAttribute());
    }

    public ColorMixerActionButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, ResourceUtils.getStyleIDByDevice(context.getResources(), defStyleAttr));
    }
}
