/*
 * Base ViewHolder whose setData does nothing by default; subclasses override it to show one item,
 * together with its data index, in the row view.
 */
package com.downloader.blueberry.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder of BaseRecyclerAdapter. The adapter hands each row its item through setData; header
 * and footer holders keep the empty default.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item at the given data index in this row.
     */
    public void setData(T data, int position) {
    }
}
