/*
 * Spaces a horizontal template list with no vertical offset, half the margin between items and the
 * full margin at both ends, mirrored for right-to-left layouts.
 */
package com.samsung.android.artstudio.stickermaker.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.util.ResourceUtils;

public class StickerTemplateItemPortraitDecoration extends StickerTemplateItemDecoration {

  @Override
  protected int getLeftGap(@NonNull RecyclerView parent, @NonNull View view) {
    boolean isRTL = ResourceUtils.isRTL(view.getResources());
    // When RTL, the left edge gets the full margin on the last item and the right edge gets it on
    // the first, matching a list that starts from the right.
    if (isRTL) {
      return isLastItem(parent, view) ? getGap(view) : getGap(view) / 2;
    } else {
      return isFirstItem(parent, view) ? getGap(view) : getGap(view) / 2;
    }
  }

  @Override
  protected int getTopGap(@NonNull RecyclerView parent, @NonNull View view) {
    return 0;
  }

  @Override
  protected int getRightGap(@NonNull RecyclerView parent, @NonNull View view) {
    boolean isRTL = ResourceUtils.isRTL(view.getResources());
    if (isRTL) {
      return isFirstItem(parent, view) ? getGap(view) : getGap(view) / 2;
    } else {
      return isLastItem(parent, view) ?  getGap(view) : getGap(view) / 2;
    }
  }

  @Override
  protected int getBottomGap(@NonNull RecyclerView parent, @NonNull View view) {
    return 0;
  }

}
