/*
 * Hosts a RecyclerView inside a SwipeRefreshLayout and turns a swipe down or a scroll near the end
 * of the list into the abstract onPullDown and onPullUp callbacks. Subclasses supply the layout
 * manager, the adapter and both callbacks, and onCreateView wires them together. Unless pull-up is
 * disabled, it also attaches a footer whose views show loading, no more data or failure. The
 * scroll listener sets isLoading and onRefreshFinish(true) clears it, so scrolling starts one page
 * load at a time.
 */
package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.base.BaseRecyclerAdapter;

public abstract class BaseStaggeredFragment extends BaseFragment {
    protected BaseRecyclerAdapter baseRecyclerAdapter;
    /**
     * Read while building the footer in onCreateView and again on each scroll, so disablePullUp
     * has to run before onCreateView for no footer to be added.
     */
    private boolean enablePullUp = true;
    public SwipeRefreshLayout swipeRefresh;
    protected LinearLayout mListContent;
    protected RecyclerView recyclerView;
    /**
     * Set when a scroll triggers onPullUp and cleared by onRefreshFinish(true); while set,
     * scrolling near the end starts no new load.
     */
    private boolean isLoading = false;
    protected View noMoreData, loadFail, loadMore, footer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_staggered, container, false);
        mListContent = view.findViewById(R.id.list_content);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                onPullDownToRefresh();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(createLayoutManager());
        // The cast means createAdapter must return a BaseRecyclerAdapter, or a ClassCastException
        // is thrown here.
        baseRecyclerAdapter = (BaseRecyclerAdapter) createAdapter();
        if (enablePullUp) {
            footer = LayoutInflater.from(getActivity()).inflate(R.layout.con_list_footer, recyclerView, false);
            noMoreData = footer.findViewById(R.id.no_more_data);
            loadMore = footer.findViewById(R.id.loading_more);
            loadFail = footer.findViewById(R.id.loading_fail);
            loadMore.setVisibility(View.VISIBLE);
            noMoreData.setVisibility(View.GONE);
            loadFail.setVisibility(View.GONE);
            // Tapping the no-more-data view retries by hand: it shows the loading view again and
            // calls onPullUp directly, without touching isLoading.
            noMoreData.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    noMoreData.setVisibility(View.GONE);
                    loadMore.setVisibility(View.VISIBLE);
                    onPullUp();
                }
            });
            baseRecyclerAdapter.addFooterView(footer);
        } else {
            setCustomFooterView();
        }

        recyclerView.setAdapter(baseRecyclerAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {
                    // Linear case: a load starts when the last fully visible position is within
                    // the last two items and the list moves down (dy > 0); with 20 items that is
                    // position 18 or 19.
                    int lastVisibleItem = ((LinearLayoutManager)mLayoutManager).findLastCompletelyVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && baseRecyclerAdapter.footerView != null && !isLoading) {
                        if (!isLoading) {
                            isLoading = true;
                            if (enablePullUp) {
                                onPullUp();
                            }
                        }
                    } else if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && baseRecyclerAdapter.footerView != null && isLoading) {
                    }
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // One position per span, but only the first two spans are checked, each
                    // against the last four items; with 20 items, either span reaching position 16
                    // qualifies.
                    int[] positions = ((StaggeredGridLayoutManager)mLayoutManager).findLastCompletelyVisibleItemPositions(null);
                    ((StaggeredGridLayoutManager)mLayoutManager).findFirstCompletelyVisibleItemPositions(null);
                    if ((positions[0]) >= (mLayoutManager.getItemCount() - 4) || (positions[1]) >= (mLayoutManager.getItemCount() - 4)) {
                        if (dy > 0 && baseRecyclerAdapter.footerView != null && !isLoading) {
                            if (enablePullUp) {
                                isLoading = true;
                                onPullUp();
                            }
                        } else if (dy > 0 && baseRecyclerAdapter.footerView != null && isLoading) {
                        }
                    }
                }
                //用户自定义处理
                moreScrolled(dx, dy);
            }
        });
        return view;
    }

    public void onPullDownToRefresh() {
        onPullDown();
    }

    public void onPullUpToRefresh() {
        onPullUp();
    }

    /**
     * Called after every scroll, once any load check is done, with the raw deltas; empty by
     * default.
     */
    protected void moreScrolled(int dx, int dy) {
    }

    /**
     * 刷新完成之后
     */
    public void onRefreshFinish(boolean haveData) {
        // With data, clearing isLoading lets scrolling start the next load, and the footer goes
        // back to its loading view.
        if (haveData) {
            if (baseRecyclerAdapter.footerView != null) {
                isLoading = false;
                loadMore.setVisibility(View.VISIBLE);
                noMoreData.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);
            }
        } else {
            // Without data, the footer shows the failure view and isLoading stays set, so
            // scrolling calls onPullUp again only after a later call with true.
            if (baseRecyclerAdapter.footerView != null) {
                loadMore.setVisibility(View.GONE);
                noMoreData.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void disablePullUp() {
        enablePullUp = false;
    }

    /**
     * Runs in place of the standard footer when pull-up is disabled; empty by default.
     */
    protected void setCustomFooterView() {

    }

    /**
     * onCreateView calls this before createAdapter.
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void onPullDown();

    protected abstract void onPullUp();
}
