/*
 * Exercises BaseRecyclerAdapter through a minimal subclass whose rows are plain TextViews showing
 * the item string. The first test checks how header and footer views shift adapter positions. Each
 * of them uses its own hashCode as its view type, data rows report type 0, and a 3-column
 * GridLayoutManager gives them the full span. The second test checks the top-loading methods
 * addFromTop and addTops, which stop the count at 20 and 100 in the cases shown.
 */
package com.downloader.blueberry.adapter.base;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downloader.blueberry.utils.OnItemClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gets item plus data index for every click the listener receives, so the order of the taps
     * can be checked at the end.
     */
    private final List<String> clicks = new ArrayList<>();
    private final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a new TextView, and setData writes only the item text, so tap()
            // can read which item a position bound.
            return new BaseViewHolder<String>(new TextView(parent.getContext())) {
                @Override
                public void setData(String data, int position) {
                    ((TextView) itemView).setText(data);
                }
            };
        }
    };

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Binds the row at an adapter position, then taps it; returns its text. */
    private String tap(RecyclerView list, int position) {
        // Creates and binds a holder the way RecyclerView would, without a layout pass; the click
        // then reaches whatever listener the bind installed.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void headerAndFooterShiftPositionsAroundTheData() {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new GridLayoutManager(app, 3));
        list.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener<String>() {
            public void onItemClick(String item, int index) { clicks.add(item + index); }
            public void onSubItemClick(String item, int index, int status) { }
        });
        adapter.addAll(Arrays.asList("a", "b", "c"));
        View header = new View(app), footer = new View(app);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);

        assertEquals(5, adapter.getItemCount());
        // With a header and a footer, position 0 is the header, 1 to 3 are the data and 4 is the
        // footer, so 3 items give a count of 5.
        assertEquals(header.hashCode(), adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(footer.hashCode(), adapter.getItemViewType(4));
        assertSame(header, adapter.createViewHolder(list, header.hashCode()).itemView);
        assertSame(footer, adapter.createViewHolder(list, footer.hashCode()).itemView);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // In the 3-column grid the header (0) and footer (4) take all 3 spans, while data rows
        // take 1.
        assertEquals(Arrays.asList(3, 1, 1, 3), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(3), spans.getSpanSize(4)));
        // Position 2 is the second data item, "b", and the listener gets its data index 1, which
        // is recorded as "b1".
        assertEquals("b", tap(list, 2));

        // Removing the header shifts everything back by one: the data now starts at 0 and the
        // footer sits at 3.
        adapter.removeHeaderView();
        assertEquals(4, adapter.getItemCount());
        assertEquals(footer.hashCode(), adapter.getItemViewType(3));
        assertEquals("a", tap(list, 0));
        BaseViewHolder footerRow = adapter.createViewHolder(list, footer.hashCode());
        adapter.bindViewHolder(footerRow, 3); // the footer binds nothing
        // Only the two data taps are recorded, in tap order; binding the footer added nothing.
        assertEquals(Arrays.asList("b1", "a0"), clicks);
    }

    /** Items trimmed from the top-loaded list are let go: the list is a list of its own, not a view. */
    @Test
    public void loadsFromTheTopKeepTheirCapsInAListOfTheirOwn() {
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            page.add("p" + i);
        }
        // A page of 30 loaded from the top leaves only 20 items counted.
        adapter.addFromTop(page);
        assertEquals(20, adapter.getItemCount());
        assertSame(ArrayList.class, adapter.data.getClass());
        // Four more pages of 30 would reach 140 in all, yet the count stops at 100 and p0 is still
        // first.
        for (int i = 0; i < 4; i++) {
            adapter.addTops(page);
        }
        assertEquals(100, adapter.getItemCount());
        assertEquals("p0", adapter.get(0));
        assertSame(ArrayList.class, adapter.data.getClass());
    }
}
