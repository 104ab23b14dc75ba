/*
 * Draws a divider of fixed height below the rows of a vertical RecyclerView. getItemOffsets
 * reserves the divider's height as bottom space under each item, and onDraw paints a rectangle
 * into that space for every attached child. The color and height are read from resources once, in
 * the constructor, and both callbacks share them.
 */
package com.syvadex.arsconsumerui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvadex.arsconsumerui.R;

/**
 * Draws a thin line under every row of a vertical RecyclerView.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public SimpleDividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.ui_divider));
        // getDimensionPixelSize rounds to whole pixels, so the space reserved in getItemOffsets
        // and the height drawn in onDraw are the same integer.
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.ui_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the RecyclerView's width inside its horizontal padding, not each child's
        // own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Decoration offsets sit outside a child's margins, so the divider starts below the
            // bottom margin, where getItemOffsets left its space; without the margin the line
            // would be drawn over it.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
