package com.vallenor.library.fragment.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;

/**
 * Spaces the cells of a grid area by the area's margin: a full margin at the outer edges, half a
 * margin on each side between cells.
 */
public class StylableGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public StylableGridItemDecoration(AbstractStylableFeedArea<?, ?> area) {
        margin = area.getMargin();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spans;
        outRect.left = column == 0 ? margin : margin / 2;
        outRect.right = column == spans - 1 ? margin : margin / 2;
        outRect.top = position < spans ? margin : margin / 2;
        outRect.bottom = margin / 2;
    }
}
