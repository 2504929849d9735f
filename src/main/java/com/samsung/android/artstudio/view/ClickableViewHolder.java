/*
 * View holder that makes its whole item view clickable and forwards each click's layout position
 * to the view's context, when that context implements IRecyclerViewListener.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.util.log.KidsLog;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ClickableViewHolder(@NonNull View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int position = getLayoutPosition();
        final Context context = view.getContext();

        // A click while the position is NO_POSITION, or from a context without the listener, is
        // only logged.
        if (position != RecyclerView.NO_POSITION && context instanceof IRecyclerViewListener) {
            ((IRecyclerViewListener) context).onRecyclerViewItemClicked(position);
        } else {
            KidsLog.w("KS:View", "Failed to handle click event. 'position': " + position + " | 'context': " + context);
        }
    }
}
