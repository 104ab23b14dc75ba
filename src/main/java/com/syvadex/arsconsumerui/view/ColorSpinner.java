/*
 * Backs the spinner with one ArrayAdapter that starts empty and is created in every constructor.
 * Callers add items with addSpinnerData, then show them with update.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.model.ColorListItem;

import java.util.ArrayList;

/**
 * Spinner of {@link ColorListItem}s, shown by name; the counterpart of {@link StringSpinner}.
 */
public class ColorSpinner extends Spinner {

    private ArrayAdapter<ColorListItem> mSpinnerAdapter;

    public ColorSpinner(Context context) {
        super(context);
        init(context);
    }

    public ColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Each row shows the item's toString, which is the color name, in the text1 view of the
        // row layout.
        mSpinnerAdapter = new ArrayAdapter<ColorListItem>(context, R.layout.row_string_spinner,
                R.id.text1, new ArrayList<ColorListItem>());
        setAdapter(mSpinnerAdapter);
    }

    public void addSpinnerData(ArrayList<ColorListItem> data) {
        if (data != null) {
            // Appends to what is already there without clearing it; null adds nothing.
            mSpinnerAdapter.addAll(data);
        }
    }

    public void update() {
        mSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * -1 when the item is not in the spinner.
     */
    public int getPosition(ColorListItem item) {
        // ArrayAdapter matches items with equals, which ColorListItem does not override, so only
        // the same object is found.
        return mSpinnerAdapter.getPosition(item);
    }
}
