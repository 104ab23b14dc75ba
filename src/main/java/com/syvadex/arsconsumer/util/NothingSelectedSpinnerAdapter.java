package com.syvadex.arsconsumer.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a {@link SpinnerAdapter} and maintains an always-displayed, initial view telling the user to
 * 'select'.
 */
public class NothingSelectedSpinnerAdapter implements ListAdapter, SpinnerAdapter {


    protected SpinnerAdapter wrappedAdapter;
    protected Context context;
    protected int promptLayoutId;
    protected int dropDownPromptLayoutId;
    protected LayoutInflater layoutInflater;

    /**
     * Creates a new instance of {@link NothingSelectedSpinnerAdapter}. The
     * prompt view will be inflated from provided resource id. The drop-down view of the prompt
     * will be an empty view.
     *
     * @param spinnerAdapter The spinner adapter
     * @param promptLayoutId The layout ID
     * @param context        The Context
     */
    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter, int promptLayoutId, Context context) {
        // A dropDownPromptLayoutId of -1 means the drop-down prompt is an empty View.
        this(
                spinnerAdapter,
                promptLayoutId,
                -1,
                context);

    }

    /**
     * Creates a new instance of {@link NothingSelectedSpinnerAdapter}. The
     * prompt view and the drop-down view of the prompt will be inflated from provided resource id (
     * can be different for each). If {@code dropDownPromptLayoutId == -1}, drop-down view of the
     * prompt will be an empty view.
     *
     * @param spinnerAdapter         The spinner adapter
     * @param promptLayoutId         The prompt layout ID
     * @param dropDownPromptLayoutId The dropdown prompt layout ID
     * @param context                The Context
     */
    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter, int promptLayoutId, int dropDownPromptLayoutId, Context context) {
        this.wrappedAdapter = spinnerAdapter;
        this.context = context;
        this.promptLayoutId = promptLayoutId;
        this.dropDownPromptLayoutId = dropDownPromptLayoutId;

        layoutInflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never passed on because there is only one view type, so a recycled view
        // could be the inflated prompt. The wrapped adapter therefore always builds a fresh view.
        return (position == 0) ? getPromptView(parent) : wrappedAdapter.getView(position - 1, null, parent);
    }

    /**
     * Inflates the prompt view shown at position 0
     */
    protected View getPromptView(ViewGroup parent) {
        return layoutInflater.inflate(promptLayoutId, parent, false);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? dropDownPromptLayoutId == -1 ? new View(context) : getDropDownPromptView(parent) :
                wrappedAdapter.getDropDownView(position - 1, null, parent);
    }

    protected View getDropDownPromptView(ViewGroup parent) {
        return layoutInflater.inflate(dropDownPromptLayoutId, parent, false);
    }

    public int getCount() {
        int count = wrappedAdapter.getCount();

        // An empty wrapped adapter yields 0 items, so the prompt is hidden when there is nothing
        // to choose. Three wrapped items give a count of 4.
        return count == 0 ? 0 : count + 1;
    }

    public Object getItem(int position) {
        // A null item means "nothing selected", and callers must handle it.
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public long getItemId(int position) {
        // The prompt gets id -1; other ids come from the wrapped item one position lower.
        return position >= 1 ? wrappedAdapter.getItemId(position - 1) : position - 1;
    }

    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    public boolean isEmpty() {
        // This agrees with getCount, which returns 0 exactly when the wrapped adapter is empty.
        return wrappedAdapter.isEmpty();
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // Observers attach to the wrapped adapter so its data changes refresh the spinner.
        wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The prompt row cannot be picked from the drop-down, which is also why areAllItemsEnabled is
     * false.
     */
    public boolean isEnabled(int i) {
        return i != 0;
    }

}
