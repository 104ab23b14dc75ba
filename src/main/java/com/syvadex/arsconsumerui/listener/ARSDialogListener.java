package com.syvadex.arsconsumerui.listener;

import android.os.Parcelable;

/**
 * Button callbacks of {@link com.syvadex.arsconsumerui.view.ARSDialog}. Parcelable because the
 * dialog keeps its listener in its arguments Bundle.
 */
public interface ARSDialogListener extends Parcelable {

    void onPositiveClicked();

    void onNegativeClicked();
}
