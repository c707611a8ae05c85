/*
 * Maps one flat range of adapter positions onto up to three kinds of row. Position 0 is the header
 * when one is set, the last position is the footer when one is set, and the positions between them
 * index the item list, shifted by one when a header is present. getItemViewType tags each
 * position, onCreateViewHolder and onViewRecycled route on that tag, and onBindViewHolder works
 * the kind out again from the position, so subclasses only supply the create and bind methods for
 * each kind. setHeader and setItems notify no observers.
 */
package com.rallatra.partner.headerrecycleviewlib;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter with an optional header row first and an optional footer row last
 * around its items. Item binds receive the adapter position; getItem maps it to the item.
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    /**
     * Both marker types sit at the bottom of the int range, so they cannot clash with TYPE_ITEM,
     * which is 0.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_ITEM = 0;

    private H header;
    private F footer;
    /**
     * Starts empty, so counting and binding work before setItems is called.
     */
    private List<T> items = new ArrayList<>();

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public F getFooter() {
        return footer;
    }

    public T getItem(int adapterPosition) {
        // Example: with a header, adapter position 3 reads items index 2; without one it reads
        // index 3. With a header, position 0 maps to index -1.
        return items.get(header != null ? adapterPosition - 1 : adapterPosition);
    }

    public void setItems(List<T> items) {
        if (items == null) {
            throw new IllegalArgumentException("items may not be null");
        }
        // The list is stored by reference, not copied.
        this.items = items;
    }

    private boolean isHeaderPosition(int position) {
        return header != null && position == 0;
    }

    private boolean isFooterPosition(int position) {
        // Example: 5 items plus a header and a footer give a count of 7, so the footer sits at
        // position 6.
        return footer != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one row, but only while they are non-null.
        return items.size() + (header != null ? 1 : 0) + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        // Every item row shares type 0, so subclasses see a single item view type.
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        // Any type that is not one of the two markers gets an item holder.
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            // Only item rows receive payloads; header and footer rows are always fully rebound.
            onBindItemViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        // Routes on the type the holder was created with, because a holder being recycled may no
        // longer have a position.
        if (holder.getItemViewType() == TYPE_HEADER) {
            onHeaderViewRecycled(holder);
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            onFooterViewRecycled(holder);
        } else {
            onItemViewRecycled(holder);
        }
    }

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int headerViewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int itemViewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int footerViewType);

    protected abstract void onBindHeaderViewHolder(VH holder, int headerPosition);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract void onBindFooterViewHolder(VH holder, int footerPosition);

    /**
     * By default payloads are ignored and a full bind is done; subclasses can override this to
     * apply partial updates.
     */
    protected void onBindItemViewHolder(VH holder, int position, List<Object> payloads) {
        onBindItemViewHolder(holder, position);
    }

    /**
     * All three recycle hooks do nothing by default.
     */
    protected void onHeaderViewRecycled(VH holder) {
    }

    protected void onItemViewRecycled(VH holder) {
    }

    protected void onFooterViewRecycled(VH holder) {
    }
}
