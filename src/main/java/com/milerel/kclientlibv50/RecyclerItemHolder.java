/*
 * Minimal holder that binds one item view for a recycler view adapter.
 */
package com.milerel.kclientlibv50;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* ViewHolder for recycler view items */
class RecyclerItemHolder extends RecyclerView.ViewHolder {
    public RecyclerItemHolder(View itemView) {
        super(itemView);
    }
}
