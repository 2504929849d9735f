/*
 * LinearLayoutManager whose scrolling can be switched off through setCanScroll; it scrolls by
 * default.
 */
package com.samsung.android.artstudio.stickermaker.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickerTemplateLayoutManager extends LinearLayoutManager {

  private boolean mCanScroll = true;

  public StickerTemplateLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public void setCanScroll(boolean canScroll) {
    mCanScroll = canScroll;
  }

  @Override
  public boolean canScrollVertically() {
    // The flag can only disable scrolling; when it is true, the superclass still allows only the
    // axis that matches the orientation.
    return mCanScroll && super.canScrollVertically();
  }

  @Override
  public boolean canScrollHorizontally() {
    return mCanScroll && super.canScrollHorizontally();
  }

}
