/*
 * Shows one page of a guide as a full-page background image. create packs the page number and a
 * drawable resource ID into the fragment's arguments, onCreate reads them back, and onCreateView
 * sets the drawable as the background of the layout's holder view.
 */
package com.syvadex.arsconsumerui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvadex.arsconsumerui.R;

public class NavGuideFragment extends Fragment {
    public static final String ARG_PAGE = "page";
    public static final String ARG_RESOURCE = "resource";
    private int mPageNumber;
    private int resource;

    public static NavGuideFragment create(int  pageNumber, int resource) {
        NavGuideFragment fragment = new NavGuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt(ARG_RESOURCE, resource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. The
     * values survive recreation because they live in the arguments Bundle.
     */
    public NavGuideFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        resource  = getArguments().getInt(ARG_RESOURCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
        View navGuideHolder = rootView.findViewById(R.id.navGuideHolder);
        navGuideHolder.setBackgroundResource(resource);

        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
