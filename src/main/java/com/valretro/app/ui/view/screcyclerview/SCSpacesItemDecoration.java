/*
 * Gives RecyclerView items spacing of the given pixel size. Every item gets it on the left, right
 * and bottom, but only position 0 gets a top gap, so two neighbouring items share one gap instead
 * of two.
 */
package com.valretro.app.ui.view.screcyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SCSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SCSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item
        if (parent.getChildPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
