package com.downloader.blueberry.adapter;

/**
 * Single-method callback that receives an int position; each implementer decides what onMoreClick
 * does with it.
 */
public interface OnMoreClickListener {
    public void onMoreClick(int pos);
}
