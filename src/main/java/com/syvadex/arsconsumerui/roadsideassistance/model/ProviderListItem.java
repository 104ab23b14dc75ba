package com.syvadex.arsconsumerui.roadsideassistance.model;

import java.util.Locale;

/**
 * One provider row: its position in the list, the shown details and the object it stands for.
 */
public class ProviderListItem<T> {

    public int position;
    public String name;
    public String address;
    public String distance;
    public String unit;
    public String openTime;
    public String closeTime;
    public String phoneNumber;
    public String cost;
    public String rating;
    public String place_id;
    public T data;

    public ProviderListItem(int position, String name, String address, String distance, String unit,
                            String openTime, String closeTime, String phoneNumber, String cost,
                            String rating, String placeId, T data) {
        this.position = position;
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.unit = unit;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.phoneNumber = phoneNumber;
        this.cost = cost;
        this.rating = rating;
        this.place_id = placeId;
        this.data = data;
    }

    /**
     * The distance to one decimal with its unit, e.g. "12.3 mi"; a distance that is not a number
     * is shown as given.
     */
    public String getFormattedDistance() {
        try {
            return String.format(Locale.US, "%.1f %s", Double.parseDouble(distance), unit);
        } catch (NumberFormatException | NullPointerException e) {
            return distance + " " + unit;
        }
    }
}
