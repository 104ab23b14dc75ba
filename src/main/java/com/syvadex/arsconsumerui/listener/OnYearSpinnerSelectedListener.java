package com.syvadex.arsconsumerui.listener;

/**
 * Called when a real year (not the spinner's default entry) is chosen.
 */
public interface OnYearSpinnerSelectedListener {

    void onYearSpinnerSelected(int year);
}
