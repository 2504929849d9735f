/*
 * Binds each entry of a PaletteColorSet to a PaletteColorImageView in a RecyclerView, using a
 * phone layout or the default item layout. Each item's selected state, color and accessibility
 * information come from the palette entry at its position. The set is held by reference, so the
 * item count and every bind read its current contents. GridPagerSnapHelper also reads the selected
 * position through this adapter to choose which page to show.
 */
package com.samsung.android.artstudio.drawing.colorarea;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.PaletteColorSet;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.view.ClickableViewHolder;
import com.samsung.android.artstudio.view.PaletteColorImageView;

public class ColorAreaAdapter extends RecyclerView.Adapter {
    /**
     * The shared palette model: adapter positions are positions in this set, and its selected
     * entry drives both the item highlight and the page the snap helper targets.
     */
    @NonNull
    private final PaletteColorSet mPaletteColorSet;

    public ColorAreaAdapter(@NonNull final PaletteColorSet paletteColorSet) {
        mPaletteColorSet = paletteColorSet;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final PaletteColorImageView paletteColorItem;

        // Phone builds use their own item layout. Both layouts must have a PaletteColorImageView
        // as the root view, since the inflated view is cast to it directly.
        if (ResourceUtils.isSmartphoneFlavor()) {
            paletteColorItem = (PaletteColorImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_color_item_phone, parent, false);
        } else {
            paletteColorItem = (PaletteColorImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_color_item, parent, false);
        }
        return new ClickableViewHolder(paletteColorItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The position goes straight to the set, so it must lie below getItemCount, which is the
        // set's size.
        final PaletteColor currentPaletteColor = mPaletteColorSet.getPaletteColorByPosition(position);
        // A holder whose item view is not a PaletteColorImageView is left unbound.
        if (viewHolder.itemView instanceof PaletteColorImageView) {
            final PaletteColorImageView paletteColorImageView = (PaletteColorImageView) viewHolder.itemView;
            paletteColorImageView.setSelected(currentPaletteColor.isSelected());
            paletteColorImageView.setColor(currentPaletteColor.getArgb());
            // Entries marked unimportant are hidden from accessibility services. Important entries
            // get AUTO and a new delegate on every bind, so the spoken info follows the entry's
            // current state.
            if (currentPaletteColor.isImportantForAccessibility()) {
                paletteColorImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                setUpContentDescription(paletteColorImageView, currentPaletteColor);
            } else {
                paletteColorImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPaletteColorSet.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position is its own view type, so a holder is only reused for the same position
        // and the tutorial anchor id stays on the expected color.
        return position;
    }

    /**
     * Read by GridPagerSnapHelper.snapToProperPage, which treats RecyclerView.NO_POSITION as no
     * selection.
     */
    int getSelectedPosition() {
        return mPaletteColorSet.getSelectedPosition();
    }

    /**
     * Set up content description and accessibility delegate to PaletteColorImageView.
     */
    private void setUpContentDescription(@NonNull final View itemView, @NonNull final PaletteColor paletteColor) {
        final Resources resources = itemView.getResources();
        // The delegate captures this palette entry and the resources, and calls the entry's
        // methods only when accessibility builds the node, so the node reflects the entry at query
        // time rather than at bind time.
        ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, @NonNull final AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Either the click property and action are stripped, or a click action with this
                // color's label is added. The content description is set afterwards in both cases.
                if (paletteColor.shouldRemoveClickPropertyAndAction()) {
                    AccessibilityUtils.removeClickProperty(info);
                    AccessibilityUtils.removeClickAction(info);
                } else {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, paletteColor.getLabelForClickAction(resources)));
                }
                info.setContentDescription(paletteColor.getContentDescription(resources));
            }
        });
    }
}
