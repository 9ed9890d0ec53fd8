/*
 * Splits the spacing between neighbouring columns so every inner gap is equal and the outer edges
 * get none.
 */
package com.vallenor.library.view.recyclerView

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing between the cells of a grid, none on its outer edges. */
class GridSpacingInnerItemDecorator(private val spanCount: Int, private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = column * spacingPx / spanCount
        // With 3 columns and 30 px, column 0 gets 0/20, column 1 gets 10/10 and column 2 gets
        // 20/0, so each gap sums to 30.
        outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
        outRect.top = if (position >= spanCount) spacingPx else 0
    }
}
