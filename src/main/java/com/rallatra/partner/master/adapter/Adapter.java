/*
 * Feeds a header-enabled RecyclerView with one header row drawn by HeaderHolder from the base
 * class's header object, then item rows drawn by ItemHolder, and no footer. Item rows are rebound
 * either fully or with a Boolean payload that toggles their pressed look. The pane mode chosen at
 * construction decides whether a selected row shows its triangle.
 */
package com.rallatra.partner.master.adapter;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.headerrecycleviewlib.HeaderRecyclerViewAdapter;
import com.rallatra.partner.master.viewholder.HeaderHolder;
import com.rallatra.partner.master.viewholder.ItemHolder;
import com.rallatra.partner.master.viewitem.Header;
import com.rallatra.partner.master.viewitem.Item;

import java.util.List;

public class Adapter extends HeaderRecyclerViewAdapter<ViewHolder, Header, Item, Object> {

    private static final String LOG_TAG = Adapter.class.getSimpleName();
    public final boolean isShowTriangle;
    private boolean mTwoPane;

    public Adapter(boolean isTwoPane) {
        // Single-pane lists show the selection triangle and two-pane lists do not: Adapter(true)
        // gives isShowTriangle false.
        isShowTriangle = !isTwoPane;

    }

    @Override
    protected ViewHolder onCreateHeaderViewHolder(final ViewGroup parent, final int headerViewType) {
        final View view = getLayoutInflater(parent).inflate(R.layout.master_header, parent, false);
        return new HeaderHolder(view);
    }


    @Override
    protected ViewHolder onCreateItemViewHolder(final ViewGroup parent, final int itemViewType) {
        final View view = getLayoutInflater(parent).inflate(R.layout.master_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(final ViewHolder holder, final int headerPosition) {
        // The header position is not used; the one Header held by the base class is drawn.
        Header header = getHeader();
        ((HeaderHolder) holder).render(header);

    }

    @Override
    protected void onBindItemViewHolder(final ViewHolder holder, final int position) {
        Item item = getItem(position);
        ((ItemHolder) holder).render(item);
    }

    @Override
    protected ViewHolder onCreateFooterViewHolder(final ViewGroup parent, final int footerViewType) {return null;}

    @Override
    protected void onBindFooterViewHolder(final ViewHolder holder, final int footerPosition) {}

    private LayoutInflater getLayoutInflater(final ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Payload-aware bind. An empty payload list means a full rebind, drawn unselected. Otherwise
     * only the first payload is read and must be a Boolean pressed flag, so notifying with payload
     * true redraws the row as selected.
     */
    @Override
    protected void onBindItemViewHolder(final ViewHolder holder, final int row, final List<Object> payloads) {
        Item item = getItem(row);
        if (payloads.size() == 0) ((ItemHolder) holder).render(item, false, isShowTriangle);
        else {
            // A non-Boolean first payload throws ClassCastException here, and a null one throws
            // NullPointerException on unboxing.
            boolean isPress = (Boolean) payloads.get(0);
            ((ItemHolder) holder).render(item, isPress, isShowTriangle);
        }
    }

    @Override
    protected void onHeaderViewRecycled(final ViewHolder holder) {
        Log.v(LOG_TAG, "onHeaderViewRecycled(RecyclerView.ViewHolder holder)");
    }

    @Override
    protected void onItemViewRecycled(final ViewHolder holder) {
        Log.v(LOG_TAG, "onItemViewRecycled(RecyclerView.ViewHolder holder)");
    }

    @Override
    protected void onFooterViewRecycled(final ViewHolder holder) {
        Log.v(LOG_TAG, "onFooterViewRecycled(RecyclerView.ViewHolder holder)");
    }
}
