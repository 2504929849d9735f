/*
 * Called by the renderer once the color-mix engine is initialized for the surface size.
 */
package com.samsung.android.artstudio.drawing.colormix;

public interface IOnColorMixReadinessListener
{
    void onColorMixReady();
}
