/*
 * Ties a paging callback to scroll state: init adds a non-selectable footer and makes the view its
 * own scroll listener, onScrollStateChanged starts a load, and onLoadComplete ends it. mIsLoading
 * is the shared guard, so the owner must call onLoadComplete after every onLoad, failed ones
 * included, or no later load ever starts.
 */
package com.downloader.blueberry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.downloader.blueberry.R;

/**
 * ListView that asks its OnLoadListener for more rows when the user scrolls to its end. The
 * footer shows the loading row until onLoadComplete; no further load starts meanwhile.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    private View vFooter;
    private OnLoadListener mListener;
    private boolean mIsLoading = false;

    public AutoLoadListView(Context context) {
        super(context);
        init();
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated against this list with attachToRoot false so it gets list layout params, while
        // addFooterView does the attaching.
        vFooter = LayoutInflater.from(getContext()).inflate(R.layout.con_list_footer, this, false);
        // Null data and isSelectable false keep the footer from being clicked or selected as a
        // row.
        addFooterView(vFooter, null, false);
        setFooterState(false);
        // Replaces any scroll listener set before; a later setOnScrollListener call would cut
        // loading off.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    public void onLoadComplete() {
        mIsLoading = false;
        setFooterState(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts when a scroll comes to rest on the last row, if there are rows at all.
        boolean atEnd = getLastVisiblePosition() == getCount() - 1;
        // getCount includes headers and the footer: with 20 rows and one footer the count is 21,
        // so atEnd needs position 20 (the footer) visible, and with no rows the count 1 equals 0 +
        // 1, so hasData is false.
        boolean hasData = getCount() > getHeaderViewsCount() + getFooterViewsCount();
        if (scrollState == SCROLL_STATE_IDLE && atEnd && hasData && !mIsLoading && mListener != null) {
            mIsLoading = true;
            setFooterState(true);
            // The guard and footer are set before onLoad, so a listener that calls onLoadComplete
            // at once still ends with both reset.
            mListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The footer shows only its loading row, and only while a load is pending.
     */
    private void setFooterState(boolean loading) {
        // The other two footer rows stay GONE in every state this class sets.
        vFooter.findViewById(R.id.loading_more).setVisibility(loading ? View.VISIBLE : View.GONE);
        vFooter.findViewById(R.id.no_more_data).setVisibility(View.GONE);
        vFooter.findViewById(R.id.loading_fail).setVisibility(View.GONE);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
