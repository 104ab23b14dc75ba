package com.syvadex.arsconsumerui.roadsideassistance.listener;

import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

/**
 * Called when a provider row is tapped, after the adapter has updated its selected position
 * (-1 when the tap deselected the row).
 */
public interface ProviderListItemOnClickListener {

    void onClick(ProviderListItem providerListItem);
}
