/*
 * Holds the provider rows and fills four text fields of each row from its item. The selected
 * position is the one piece of shared state: bind marks that row as selected, and a tap changes
 * the position and rebinds every row. The host reads or sets the selection through the getter and
 * setter and hears of taps through the click listener.
 */
package com.syvadex.arsconsumerui.roadsideassistance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

import java.util.ArrayList;

/**
 * Provider rows with one selectable row. Tapping a row selects it, tapping the selected row
 * deselects it (position -1), then the click listener is told.
 */
public class ProviderListAdapter extends RecyclerView.Adapter<ProviderListAdapter.ViewHolder> {

    private ArrayList<ProviderListItem> mItems = new ArrayList<>();
    /**
     * -1 means no row is selected; only a tap or setmSelectedPosition changes it, and setItems
     * leaves it as it is.
     */
    private int mSelectedPosition = -1;
    private ProviderListItemOnClickListener mOnClickListener;

    public void setItems(ArrayList<ProviderListItem> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks; a non-null list is kept as the same object the caller passed.
        mItems = items != null ? items : new ArrayList<ProviderListItem>();
        notifyDataSetChanged();
    }

    public void setOnClickListener(ProviderListItemOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Takes any value; the row whose position equals it is shown as selected at the next bind.
     */
    public void setmSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_provider_item_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProviderListItem item = mItems.get(position);
        holder.name.setText(item.name);
        holder.address.setText(item.address);
        holder.distance.setText(item.getFormattedDistance());
        holder.cost.setText(item.cost);
        // Rows are recycled, so this sets the state on every bind and clears a selection left over
        // from the row's earlier position.
        holder.itemView.setSelected(position == mSelectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than using the bound one; for example,
                // with row 2 selected, tapping row 2 gives -1 and tapping row 3 gives 3.
                int tapped = holder.getAdapterPosition();
                mSelectedPosition = tapped == mSelectedPosition ? -1 : tapped;
                // Rebinds all rows because both the old and the new selected row must change how
                // they look.
                notifyDataSetChanged();
                if (mOnClickListener != null) {
                    // Passes the item captured when the row was bound.
                    mOnClickListener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView distance;
        final TextView cost;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvProviderName);
            address = (TextView) itemView.findViewById(R.id.tvProviderAddress);
            distance = (TextView) itemView.findViewById(R.id.tvProviderDistance);
            cost = (TextView) itemView.findViewById(R.id.tvProviderCost);
        }
    }
}
