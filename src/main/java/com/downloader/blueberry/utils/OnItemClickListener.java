package com.downloader.blueberry.utils;

/**
 * Item click callbacks for lists; resId is the id of the clicked view in the row.
 */
public interface OnItemClickListener<T> {

  void onItemClick(T data, int position);

  void onSubItemClick(T data, int position, int resId);
}
