package com.syvadex.arsconsumerui.listener;

/**
 * Called when a real make is chosen, with the year chosen before it.
 */
public interface OnMakeSpinnerSelectedListener {

    void onMakeSelected(int year, String make);
}
