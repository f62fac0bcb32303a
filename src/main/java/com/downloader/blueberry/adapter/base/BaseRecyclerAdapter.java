/*
 * Generic RecyclerView adapter over a list, with an optional single header and footer. When a
 * header is present, adapter positions run one ahead of data indexes. Header and footer are
 * recognised by using their view's hashCode as the view type. An index counter supports paged
 * loading. Subclasses supply OnCreateViewHolder and may override getViewType and OnBindViewHolder.
 */
package com.downloader.blueberry.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.downloader.blueberry.utils.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的适配器基类
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private View headerView;

    public View footerView;

    protected OnItemClickListener<T> listener;

    public void setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    protected List<T> data = new ArrayList<>();

    /**
     * Page counter: starts at 1, addPage raises it by one, clear resets it to 1 and addFromTop
     * sets it to 2; clearNo leaves it unchanged.
     */
    private int index = 1;

    private int pageSize = 20;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 添加头布局
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * 添加底部布局
     */
    public void addFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * 移除底部布局
     */
    public void removeFooterView() {
        this.footerView = null;
    }


    public void addFromTop(List<? extends T> data) {
        this.data.addAll(0, data);
        // The size check reads the parameter, which shadows the field, so trimming happens only
        // when more than 20 new items arrive; 5 old plus 25 new becomes 30 and is cut to the first
        // 20, while 10 old plus 15 new keeps all 25.
        if (data.size() > 20) {
            this.data = new ArrayList<>(this.data.subList(0, 20));
        }
        notifyDataSetChanged();
        index = 2;
    }

    public void removeHeaderView() {
        this.headerView = null;
    }

    public void add(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        index = 1;
        data.clear();
        notifyDataSetChanged();
    }

    public void clearNo() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<? extends T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addPage(List<? extends T> list) {
        addAll(list);
        index++;
        notifyDataSetChanged();
    }

    public void addTops(List<? extends T> list) {
        data.addAll(0, list);
        // Here the cap applies to the merged list: 90 existing plus 20 new gives 110, cut to the
        // first 100, which drops the 10 oldest items at the end.
        if (data.size() > 100) {
            data = new ArrayList<>(data.subList(0, 100));
        }
        notifyDataSetChanged();
    }

    public void addTop(T entity) {
        data.add(0, entity);
        notifyDataSetChanged();
    }


    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public T get(long position) {
        return (T) getItem((int) position);
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType reports header and footer by hashCode, so a match here gives them a
        // plain StateViewHolder instead of a subclass holder.
        if (headerView != null && headerView.hashCode() == viewType)
            return new StateViewHolder(headerView);
        if (footerView != null && footerView.hashCode() == viewType)
            return new StateViewHolder(footerView);

        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Without a header, the footer sits at data.size() and has no data to bind.
        if (headerView == null && footerView != null && position == data.size())
            return;
        if (headerView != null) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                headerView.setLayoutParams(layoutParams);
            }
            // With a header, position 0 is the header and data.size()+1 is the footer; every other
            // position shifts down by one, so adapter position 3 binds data item 2.
            if (position == 0 || footerView != null && position == data.size() + 1)
                return;
            position--;
        }
        if (listener != null) {
            // The listener is set again on each bind with the shifted index captured, so a
            // recycled view reports the item it currently shows.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data.get(finalPosition), finalPosition);
                }
            });
        }
        OnBindViewHolder(holder, position);
    }

    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        int count = data.size();
        if (headerView != null) count++;
        if (footerView != null) count++;
        return count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, header and footer take the full span count so they stretch across every
        // column, while items take one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) || isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null)
            return headerView.hashCode();
        if (position == getItemCount() - 1 && footerView != null)
            return footerView.hashCode();
        // getViewType receives the unshifted adapter position, so with a header the matching data
        // index is position minus one.
        return getViewType(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    public boolean isHeader(int position) {
        return position == 0 && position < 1 && headerView != null;
    }

    public boolean isFooter(int position) {
        // True only for the last adapter position, and only when a footer is set.
        return position < getItemCount() && position >= getItemCount() - 1 && footerView != null;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);


    /**
     * Holder for the header and footer views; onBindViewHolder returns before binding them.
     */
    protected class StateViewHolder extends BaseViewHolder {
        public StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
