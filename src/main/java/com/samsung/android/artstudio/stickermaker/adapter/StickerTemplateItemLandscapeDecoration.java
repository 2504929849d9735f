/*
 * Spaces a vertical template list with no horizontal offset, half the margin above and below each
 * item, and the full margin at the two ends.
 */
package com.samsung.android.artstudio.stickermaker.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickerTemplateItemLandscapeDecoration extends StickerTemplateItemDecoration {

  @Override
  protected int getLeftGap(@NonNull RecyclerView parent, @NonNull View view) {
    return 0;
  }

  @Override
  protected int getTopGap(@NonNull RecyclerView parent, @NonNull View view) {
    // Integer division means an odd margin of 15 gives 7 per inner side, so neighbours end up 14
    // apart.
    return isFirstItem(parent, view) ? getGap(view) : getGap(view) / 2;
  }

  @Override
  protected int getRightGap(@NonNull RecyclerView parent, @NonNull View view) {
    return 0;
  }

  @Override
  protected int getBottomGap(@NonNull RecyclerView parent, @NonNull View view) {
    return isLastItem(parent, view) ? getGap(view) : getGap(view) / 2;
  }

}
