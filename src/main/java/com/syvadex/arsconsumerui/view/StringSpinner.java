package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvadex.arsconsumerui.R;

import java.util.ArrayList;

public class StringSpinner extends Spinner {
	private ArrayList<String> mSpinnerItems;
	private ArrayAdapter<String> mSpinnerAdapter;
	private Context mContext;
	private String mDefaultItem;

	public StringSpinner(Context context) {
		super(context);
		init(context, null);
	}

	public StringSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StringSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		if (attrs != null) {
			TypedArray attributes = mContext.obtainStyledAttributes(attrs,
					R.styleable.StringSpinner);
			mDefaultItem = attributes
					.getString(R.styleable.StringSpinner_arsDefaultSpinnerItem);
			attributes.recycle();
		}

		mSpinnerItems = new ArrayList<String>();
		mSpinnerAdapter = new ArrayAdapter<String>(mContext,
				R.layout.row_string_spinner, R.id.text1, mSpinnerItems);
		setAdapter(mSpinnerAdapter);

		reset();
	}

	public int getPosition(String position) {
		return mSpinnerAdapter.getPosition(position);
	}

	/**
	 * Sets the default item for a <code>StringSpinner</code>.
	 * 
	 * @param defaultItem
	 *            A <code>String</code>. Sets the default item in the spinner.
	 * 
	 */
	public void setDefaultItem(String defaultItem) {
		if (defaultItem != null && !defaultItem.isEmpty()) {
			mDefaultItem = defaultItem;
		}
	}

	public String getDefaultItem() {
		return mDefaultItem;
	}

	/**
	 * Resets the <code>StringSpinner</code> to its initial state. Clears all the
	 * items in the <code>StringSpinner</code> adapter and adds the default item
	 * again, if there is one.
	 * 
	 */
	public void reset() {
		clearSpinnerItems();
		if (mDefaultItem != null && !mDefaultItem.isEmpty()) {
			addString(mDefaultItem);
		}
		update();
	}

	public void addSpinnerData(ArrayList<String> data) {
		if (data != null) {
			mSpinnerAdapter.addAll(data);
		}
	}

	public void clearSpinnerItems() {
		if (mSpinnerAdapter != null) {
			mSpinnerAdapter.clear();
		}
	}

	public void update() {
		mSpinnerAdapter.notifyDataSetChanged();
	}

	public int getItemCount() {
		int itemCount = 0;
		if (mSpinnerAdapter != null) {
			itemCount = mSpinnerAdapter.getCount();
		}
		return itemCount;
	}

	/**
	 * Adds the specified object at the end of the adapter.
	 * 
	 * @param item
	 *            The object to add at the end of the adapter.
	 */
	public void addString(String item) {
		mSpinnerAdapter.add(item);
	}
}
