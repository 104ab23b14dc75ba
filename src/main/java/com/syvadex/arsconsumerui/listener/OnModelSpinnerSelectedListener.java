package com.syvadex.arsconsumerui.listener;

/**
 * Called when a real model is chosen, with the year and make chosen before it.
 */
public interface OnModelSpinnerSelectedListener {

    void onModelSelected(int year, String make, String model);
}
