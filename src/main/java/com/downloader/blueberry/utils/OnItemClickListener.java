package com.downloader.blueberry.utils;

/**
 * Item click callbacks for lists; status is defined by the caller.
 */
public interface OnItemClickListener<T> {

  void onItemClick(T local, int position);

  void onSubItemClick(T local, int position, int status);
}
