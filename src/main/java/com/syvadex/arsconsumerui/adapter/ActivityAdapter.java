/*
 * Binds ActivityListItems into RecyclerView rows, each showing the item's icon, title, optional
 * subtitle and ETA, plus its selected state. A tap calls the item's own click listener when it has
 * one, and otherwise asks the item to start its activity. In drawer style the subtitle and ETA
 * stay hidden. setIconColor tints every icon and rebinds all rows.
 */
package com.syvadex.arsconsumerui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ActivityListItem;

import java.util.ArrayList;

/**
 * Rows of {@link ActivityListItem}s. A tap runs the item's click listener, or starts its activity
 * when it has none. The drawer style shows only icon and title.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

    private final ArrayList<ActivityListItem> mItems;
    private final Context mContext;
    private final boolean mNavdrawerStyle;
    /**
     * 0 leaves the icons as drawn.
     */
    private int mIconColor;

    public ActivityAdapter(ArrayList<ActivityListItem> items, Context context) {
        this(items, context, false);
    }

    public ActivityAdapter(ArrayList<ActivityListItem> items, Context context, boolean navdrawerStyle) {
        // A null list becomes an empty one, so getItemCount returns 0. A non-null list is kept as
        // given, so later changes to it show up once the adapter is notified.
        mItems = items != null ? items : new ArrayList<ActivityListItem>();
        mContext = context;
        mNavdrawerStyle = navdrawerStyle;
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setIconColor(int color) {
        mIconColor = color;
        // Rebinds every row, so a new color, or its removal with 0, reaches rows already on
        // screen.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_activity_item_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActivityListItem item = mItems.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());
        // Rows are recycled, so the filter is cleared when no color is set; otherwise a reused row
        // would keep an earlier tint.
        if (mIconColor != 0) {
            holder.icon.setColorFilter(mIconColor, PorterDuff.Mode.SRC_IN);
        } else {
            holder.icon.clearColorFilter();
        }
        if (item.getColorRes() != 0) {
            holder.icon.setBackgroundColor(ContextCompat.getColor(mContext, item.getColorRes()));
        } else {
            // Resource 0 clears the background, so a reused row does not keep the color of the
            // item it showed before.
            holder.icon.setBackgroundResource(0);
        }
        // Drawer style passes null, which hides the view. Otherwise, empty or blank text hides it
        // as well.
        showIfSet(holder.subtitle, mNavdrawerStyle ? null : item.getSubtitle());
        showIfSet(holder.eta, mNavdrawerStyle ? null : item.getEta());
        holder.itemView.setSelected(item.isCurrentlySelected());
        // A new listener is set on every bind, capturing this item and replacing the listener left
        // by the item this recycled row showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(v);
                } else {
                    item.startActivity();
                }
            }
        });
    }

    private static void showIfSet(TextView view, String text) {
        view.setText(text);
        // Blank text counts as unset: "  " trims to empty, so the view becomes GONE and takes no
        // space.
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final TextView eta;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivActivityIcon);
            title = (TextView) itemView.findViewById(R.id.tvActivityTitle);
            subtitle = (TextView) itemView.findViewById(R.id.tvActivitySubtitle);
            eta = (TextView) itemView.findViewById(R.id.tvActivityEta);
        }
    }
}
