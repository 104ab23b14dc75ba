/*
 * Shows a message dialog with a title, a confirm button and an optional cancel button. Three
 * newInstance factories store the texts and an optional Parcelable listener in the fragment
 * arguments. onCreateView reads them back, hides the title when it is empty and hides the cancel
 * button when the factory asked for it. Button labels fall back to string resources, and both
 * buttons dismiss the dialog before notifying the listener. setCancelable(false) means the dialog
 * can't be closed by back press or by touching outside it.
 */
package com.syvadex.arsconsumerui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syvadex.arsconsumerui.R;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;

public class ARSDialog extends DialogFragment {

    private ARSDialogListener mARSDialogListener;

    private String mContent, mHeader, mPositiveButton, mNegativeButton;
    private TextView tvContent, tvHeader;
    private Button bPositive, bNegative;

    /**
     * Message-only variant: with no listener a tap just dismisses, and the cancel button is
     * hidden.
     */
    public static ARSDialog newInstance(String title, String content) {
        ARSDialog arsDialog = new ARSDialog();
        Bundle arguments = new Bundle();
        arguments.putString("header", title);
        arguments.putString("content", content);
        arguments.putBoolean("hide_cancel_button", true);
        arsDialog.setArguments(arguments);
        return arsDialog;
    }

    public static ARSDialog newInstance(String title, String content, ARSDialogListener arsDialogListener) {
        ARSDialog arsDialog = new ARSDialog();
        Bundle arguments = new Bundle();
        arguments.putString("header", title);
        arguments.putString("content", content);
        // Kept in the arguments Bundle rather than a field, so onCreateView casts it back from
        // there.
        arguments.putParcelable("dialog_listener", arsDialogListener);
        arguments.putBoolean("hide_cancel_button", true);
        arsDialog.setArguments(arguments);
        return arsDialog;
    }

    /**
     * The only factory that leaves hide_cancel_button unset, so both buttons show; a null label
     * falls back to the default resource in onCreateView, because Bundle.getString with a default
     * also returns the default for null values.
     */
    public static ARSDialog newInstance(String title, String content,
                                        String confirmBtn, String cancelBtn,
                                        ARSDialogListener arsDialogListener) {
        ARSDialog arsDialog = new ARSDialog();
        Bundle arguments = new Bundle();
        arguments.putString("header", title);
        arguments.putString("content", content);
        arguments.putString("confirm_button", confirmBtn);
        arguments.putString("cancel_button", cancelBtn);
        arguments.putParcelable("dialog_listener", arsDialogListener);
        arsDialog.setArguments(arguments);
        return arsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ars, container);
        Bundle arguments = getArguments();
        // The layout supplies its own title view, so the window's title bar is removed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (arguments.containsKey("dialog_listener")) {
            mARSDialogListener = (ARSDialogListener) arguments.getParcelable("dialog_listener");
        }
        tvHeader = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvMessage);
        bPositive = (Button) view.findViewById(R.id.bPositive);
        bNegative = (Button) view.findViewById(R.id.bNegative);

        // Defaults to false, so the cancel button stays visible unless a factory set the flag.
        if(arguments.getBoolean("hide_cancel_button", false)){
            bNegative.setVisibility(View.GONE);
        }

        mHeader = arguments.getString("header", "");
        mContent = arguments.getString("content", "");
        // An empty header hides the title view instead of leaving a blank line.
        if(null == mHeader ||  mHeader.isEmpty()){
            tvHeader.setVisibility(View.GONE);
        }
        // Without confirm_button or cancel_button in the arguments, the labels come from
        // R.string.ok_got_it and R.string.cancel.
        mPositiveButton = arguments.getString("confirm_button", getString(R.string.ok_got_it));
        mNegativeButton = arguments.getString("cancel_button", getString(R.string.cancel));

        tvHeader.setText(mHeader);
        tvContent.setText(mContent);
        bPositive.setText(mPositiveButton);
        bNegative.setText(mNegativeButton);

        setCancelable(false);

        bPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener is called while the dialog is
                // already closing.
                dismiss();
                if (mARSDialogListener != null) {
                    mARSDialogListener.onPositiveClicked();
                }
            }
        });

        bNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mARSDialogListener != null) {
                    mARSDialogListener.onNegativeClicked();
                }
            }
        });


        return view;
    }

    /**
     * setARSDialogListener only changes the field, and onCreateView overwrites it whenever the
     * arguments hold a listener; a listener set beforehand sticks only if newInstance was given
     * none.
     */
    public ARSDialogListener getARSDialogListener() {
        return mARSDialogListener;
    }

    public void setARSDialogListener(ARSDialogListener mARSDialogListener) {
        this.mARSDialogListener = mARSDialogListener;
    }

    public String getmContent() {
        return mContent;
    }

    @Override
    public void onDestroyView() {

        ARSDialog fragment = new ARSDialog();
        if (fragment != null && getRetainInstance())
            fragment.setArguments(null);
        super.onDestroyView();
    }
}
