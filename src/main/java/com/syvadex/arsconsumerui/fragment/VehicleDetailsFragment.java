/*
 * Keeps the user's choice in four fields that the spinner handlers write and the getters read,
 * with -1 or null meaning no choice. Choosing the default year resets the make and model spinners,
 * and choosing the default make resets the model spinner, so nothing picked for an earlier parent
 * stays on screen. The host sets the button and the year and make listeners, answers each callback
 * by passing the next list to an init method, and reads the result through the getters. Every
 * handler ends in toggleNextButton, so the button follows each change.
 */
package com.syvadex.arsconsumerui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Year, make, model and color spinners for a vehicle the user describes. In every spinner
 * position 0 is the default entry and means nothing chosen. The host fills the lists and is told
 * of a chosen year or make; the action button is enabled once all four are chosen.
 */
public class VehicleDetailsFragment extends Fragment {

    /**
     * Case-insensitive descending order, used for years.
     */
    public static Comparator<String> StringDescComparator = new Comparator<String>() {
        // Swaps the operands of compareToIgnoreCase, so "2020" comes before "2019"; as text, years
        // of equal length sort by value.
        public int compare(String s1, String s2) {
            return s2.compareToIgnoreCase(s1);
        }
    };

    /**
     * Case-insensitive ascending order for makes and models, so "audi" sorts before "BMW" even
     * though lowercase letters come after uppercase ones.
     */
    public static Comparator<String> StringAscComparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    };

    /**
     * -1 means no year is chosen; toggleNextButton tests for it, and the make listener receives it
     * as is.
     */
    private int mSelectedYear = -1;
    /**
     * Make, model and color stay null while their spinner shows its default entry.
     */
    private String mSelectedMake;
    private String mSelectedModel;
    private String mSelectedColor;

    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    private ActivityActionButton mActivityActionButton;

    /**
     * Both are optional; each handler checks for null before calling.
     */
    private OnYearSpinnerSelectedListener mOnYearSpinnerSelectedListener;
    private OnMakeSpinnerSelectedListener mOnMakeSpinnerSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_details_ui, container, false);
        // The spinner fields stay null until this runs, so the getters and init methods need the
        // view to exist first.
        spVehicleYear = (StringSpinner) view.findViewById(R.id.spVehicleYear);
        spVehicleMake = (StringSpinner) view.findViewById(R.id.spVehicleMake);
        spVehicleModel = (StringSpinner) view.findViewById(R.id.spVehicleModel);
        csVehicleColor = (ColorSpinner) view.findViewById(R.id.csVehicleColor);

        spVehicleYear.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                if (position > 0) {
                    // The year list must hold whole numbers as text, since parseInt throws on
                    // anything else.
                    mSelectedYear = Integer.parseInt((String) spVehicleYear.getSelectedItem());
                    if (mOnYearSpinnerSelectedListener != null) {
                        mOnYearSpinnerSelectedListener.onYearSpinnerSelected(mSelectedYear);
                    }
                } else {
                    mSelectedYear = -1;
                    spVehicleMake.reset();
                    spVehicleModel.reset();
                }
            }
        });
        spVehicleMake.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                if (position > 0) {
                    mSelectedMake = (String) spVehicleMake.getSelectedItem();
                    if (mOnMakeSpinnerSelectedListener != null) {
                        // Passes the stored year, which is -1 if a make was picked while the year
                        // spinner showed its default entry.
                        mOnMakeSpinnerSelectedListener.onMakeSelected(mSelectedYear, mSelectedMake);
                    }
                } else {
                    mSelectedMake = null;
                    spVehicleModel.reset();
                }
            }
        });
        spVehicleModel.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                mSelectedModel = position > 0 ? (String) spVehicleModel.getSelectedItem() : null;
            }
        });
        csVehicleColor.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected(int position) {
                // Stores the item's name, not the item, so the completeness check only needs a
                // non-null string.
                mSelectedColor = position > 0 ? ((ColorListItem) csVehicleColor.getSelectedItem()).getName() : null;
            }
        });
        return view;
    }

    /**
     * Runs one selection handler, then updates the action button.
     */
    private abstract class Selection implements AdapterView.OnItemSelectedListener {
        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The handler runs first so that toggleNextButton sees the updated field.
            onSelected(position);
            toggleNextButton();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public void setActivityActionButton(ActivityActionButton activityActionButton) {
        mActivityActionButton = activityActionButton;
    }

    public StringSpinner getVehicleYearSpinner() {
        return spVehicleYear;
    }

    public StringSpinner getVehicleMakeSpinner() {
        return spVehicleMake;
    }

    public StringSpinner getVehicleModelSpinner() {
        return spVehicleModel;
    }

    public ColorSpinner getVehicleColorSpinner() {
        return csVehicleColor;
    }

    public void setOnYearSpinnerSelectedListener(OnYearSpinnerSelectedListener listener) {
        mOnYearSpinnerSelectedListener = listener;
    }

    public void setOnMakeSpinnerSelectedListener(OnMakeSpinnerSelectedListener listener) {
        mOnMakeSpinnerSelectedListener = listener;
    }

    /**
     * Refills the year spinner newest first, after its default entry; the caller's list keeps its
     * order. Null leaves only the default entry.
     */
    public void initYearSpinnerFromList(List<String> years) {
        fill(spVehicleYear, years, StringDescComparator);
    }

    /**
     * Refills the make spinner in ascending order and moves the model spinner back to its
     * default entry.
     */
    public void initMakeSpinnerFromList(List<String> makes) {
        fill(spVehicleMake, makes, StringAscComparator);
        // fill already puts the make spinner on its default entry; this also moves the model
        // spinner back, though its old items stay until initModelSpinnerFromList refills it.
        spVehicleModel.setSelection(0);
    }

    public void initModelSpinnerFromList(List<String> models) {
        fill(spVehicleModel, models, StringAscComparator);
    }

    private static void fill(StringSpinner spinner, List<String> items, Comparator<String> order) {
        spinner.reset();
        if (items != null) {
            // Sorting a copy leaves the caller's list as given: years [2018, 2020] appear as 2020,
            // 2018 while the caller still holds 2018, 2020.
            ArrayList<String> sorted = new ArrayList<String>(items);
            Collections.sort(sorted, order);
            spinner.addSpinnerData(sorted);
        }
        spinner.update();
        // Ends on position 0, the default entry, whatever was chosen before the refill.
        spinner.setSelection(0);
    }

    /**
     * Enables the action button, at full opacity, only when year, make, model and color are all
     * chosen; otherwise it is disabled and faded. Does nothing before a button is set.
     */
    public void toggleNextButton() {
        if (mActivityActionButton == null) {
            return;
        }
        boolean complete = mSelectedYear != -1 && mSelectedMake != null
                && mSelectedModel != null && mSelectedColor != null;
        mActivityActionButton.setEnabled(complete);
        // Fades to 0.2 opacity while incomplete; for example, year 2020 with make and model set
        // but no color gives a disabled, faded button.
        mActivityActionButton.setAlpha(complete ? 1.0f : 0.2f);
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    public String getSelectedMake() {
        return mSelectedMake;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public String getSelectedColor() {
        return mSelectedColor;
    }
}
