/*
 * Canvas interaction callbacks plus a tap on the sticker template, given as the tap's x and y.
 */
package com.samsung.android.artstudio.stickermaker.view;

import com.samsung.android.artstudio.common.IOnCanvasInteractionListener;

public interface IOnStickerTemplateInteractionListener extends IOnCanvasInteractionListener {

    void onStickerTemplateClicked(float x, float y);

}
