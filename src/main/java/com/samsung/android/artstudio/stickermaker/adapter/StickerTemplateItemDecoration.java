/*
 * Base item decoration for the sticker template list. getItemOffsets fills the spacing rectangle
 * from four gap hooks that subclasses implement per orientation, using the shared margin size and
 * the first/last position checks defined here.
 */
package com.samsung.android.artstudio.stickermaker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

public abstract class StickerTemplateItemDecoration extends RecyclerView.ItemDecoration {

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                             @NonNull RecyclerView.State state) {
    outRect.set(getLeftGap(parent, view),
            getTopGap(parent, view),
            getRightGap(parent, view),
            getBottomGap(parent, view));
  }

  protected abstract int getLeftGap(@NonNull RecyclerView parent, @NonNull View view);

  protected abstract int getTopGap(@NonNull RecyclerView parent, @NonNull View view);

  protected abstract int getRightGap(@NonNull RecyclerView parent, @NonNull View view);

  protected abstract int getBottomGap(@NonNull RecyclerView parent, @NonNull View view);

  /**
   * Example: with a margin of 16 px, subclasses give each outer end 16 and each inner side 8, so
   * two neighbouring items are also 16 apart.
   */
  int getGap(@NonNull View view) {
    return ResourceUtils.getDimensionPixelSize(
            view.getResources(),
            R.dimen.sticker_template_item_margin
    );
  }

  boolean isFirstItem(@NonNull RecyclerView parent, @NonNull View view) {
    return parent.getChildAdapterPosition(view) == 0;
  }

  /**
   * Without an attached adapter this always returns false.
   */
  boolean isLastItem(@NonNull RecyclerView parent, @NonNull View view) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
  }

}
