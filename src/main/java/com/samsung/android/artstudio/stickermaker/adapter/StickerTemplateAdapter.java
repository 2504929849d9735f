/*
 * Binds a list of StickerTemplateItem objects to image views inflated from sticker_template_item,
 * showing each item's device-specific thumbnail and its selected state, plus a border foreground
 * when selected. Accessibility is set on each bind: when the item asks for it, a delegate supplies
 * the role, the content description, and either a labelled click action or no click at all. The
 * list is kept by reference, so callers that change items or selection must notify the adapter to
 * rebind.
 */
package com.samsung.android.artstudio.stickermaker.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.view.ClickableViewHolder;

import java.util.List;

public class StickerTemplateAdapter extends RecyclerView.Adapter {

  @NonNull
  private List<StickerTemplateItem> mStickerTemplateItemsList;

  public StickerTemplateAdapter(@NonNull List<StickerTemplateItem> stickerTemplateItems) {
    mStickerTemplateItemsList = stickerTemplateItems;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                              .inflate(R.layout.sticker_template_item, parent, false);

    return new ClickableViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    StickerTemplateItem stickerTemplateItem = mStickerTemplateItemsList.get(position);
    View itemView = holder.itemView;

    // A null item or a root view that is not an ImageView only logs and returns, leaving the
    // holder showing whatever it was last bound to.
    if (stickerTemplateItem == null || !(itemView instanceof ImageView)) {
      KidsLog.e("KS:View", "Unable to bind sticker template holder. "
              + "stickerTemplateItem: " + stickerTemplateItem + " | itemView: " + itemView);
      return;
    }
    final Resources resources = itemView.getContext().getResources();
    ((ImageView) itemView).setImageResource(ResourceUtils.getDrawableIDByDevice(
            resources,
            stickerTemplateItem.getThumbnailResId()));

    final boolean isSelected = stickerTemplateItem.isSelected();
    itemView.setSelected(isSelected);

    if (stickerTemplateItem.isImportantForAccessibility()) {
      itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
      setUpContentDescription(itemView, stickerTemplateItem);
    } else {
      itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    // The foreground is set to null when the item is not selected, so a rebound view drops a
    // border left from an earlier selected state.
    itemView.setForeground(isSelected ?
            itemView.getResources().getDrawable(
                    ResourceUtils.getDrawableIDByDevice(resources, R.drawable.sticker_template_border),
                    null)
            : null);
  }

  @Override
  public int getItemCount() {
    return mStickerTemplateItemsList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position makes every row its own view type, so a holder is only ever reused
    // for the same position.
    return position;
  }

  private void setUpContentDescription(@NonNull View itemView,
                                       @NonNull StickerTemplateItem stickerTemplateItem) {
    Resources res = itemView.getResources();
    // The delegate keeps a reference to this item and reads its flags and strings each time node
    // info is built, so the reported actions and descriptions reflect the item's state at that
    // moment.
    ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        if (stickerTemplateItem.shouldRemoveClickPropertyAndAction()) {
          AccessibilityUtils.removeClickProperty(info);
          AccessibilityUtils.removeClickAction(info);
        } else {
          String label = stickerTemplateItem.getLabelForClickAction(res);
          AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                  new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                          AccessibilityNodeInfoCompat.ACTION_CLICK, label);
          info.addAction(action);
        }
        info.setRoleDescription(stickerTemplateItem.getRoleDescription(res));
        info.setContentDescription(stickerTemplateItem.getContentDescription(res));
      }
    });
  }
}
