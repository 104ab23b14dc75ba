/*
 * Sets itself up the same way in every constructor, with a vertical linear layout and its own
 * adapter, then passes rows and the tap listener on to that adapter.
 */
package com.syvadex.arsconsumerui.roadsideassistance.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syvadex.arsconsumerui.roadsideassistance.adapter.ProviderListAdapter;
import com.syvadex.arsconsumerui.roadsideassistance.listener.ProviderListItemOnClickListener;
import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

import java.util.ArrayList;

/**
 * Vertical list of providers. Its adapter exists from the start, so the selection can be read
 * before the first list arrives.
 */
public class ProviderListView extends RecyclerView {

    /**
     * Final and created along with the view, so getProviderAdapter never returns null.
     */
    private final ProviderListAdapter mProviderAdapter = new ProviderListAdapter();

    public ProviderListView(Context context) {
        super(context);
        init(context);
    }

    public ProviderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProviderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from each constructor, so a view built in code or from XML gets the same layout
     * manager and adapter.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mProviderAdapter);
    }

    /**
     * Shows the given rows; null shows none.
     */
    public void inflateList(ArrayList<ProviderListItem> providerListItems) {
        mProviderAdapter.setItems(providerListItems);
    }

    public void setProviderListItemOnClickListener(ProviderListItemOnClickListener listener) {
        mProviderAdapter.setOnClickListener(listener);
    }

    /**
     * Gives callers access to the selected position, which only the adapter keeps.
     */
    public ProviderListAdapter getProviderAdapter() {
        return mProviderAdapter;
    }
}
