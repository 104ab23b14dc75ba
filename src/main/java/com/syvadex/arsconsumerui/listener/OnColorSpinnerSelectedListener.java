package com.syvadex.arsconsumerui.listener;

/**
 * Called when a real color is chosen; the chosen name is read from the spinner.
 */
public interface OnColorSpinnerSelectedListener {

    void onColorSpinnerSelected();
}
