/*
 * Sizes and fills one tile of a page layout grid, for either the Stacked or the Square binding.
 * Both public constructors take the same three views from their binding and pass them to one
 * private constructor, so bindViewEntry works the same way for either layout. On each bind it
 * reads the fragment's area to get the tile's width in sixths of the screen. It derives the height
 * from a width-to-height ratio for each tile size, then shows the item's image, icon and title,
 * with the title placed vertically as the item asks.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.model.MenuItem;

/**
 * A tile of a Stacked page (its width by the tile size, of 6 spans) or of a Square page (a
 * square of half the width): the picture filling it, the icon, and the title on its label.
 */
public class TileItemHolder<B extends ViewDataBinding> extends AbstractPageLayoutItemHolder<B> {

    private final ImageView image;
    private final ImageView icon;
    private final TextView title;

    public TileItemHolder(@NonNull PageLayoutStackedBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        // The binding is cast to B without a check, so the type parameter is whatever the creator
        // of the holder chose.
        this((B) binding, binding.image, binding.icon, binding.title, fragment, adapter);
    }

    public TileItemHolder(@NonNull PageLayoutSquareBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        this((B) binding, binding.image, binding.icon, binding.title, fragment, adapter);
    }

    private TileItemHolder(B binding, ImageView image, ImageView icon, TextView title, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        this.image = image;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public void bindViewEntry() {
        PageLayoutArea area = fragment.getArea();
        boolean stacked = area.getMenuType() == PageLayoutArea.MENUTYPE.Stacked;
        // Half of the area margin goes on each side of the tile, so two neighbouring tiles are
        // separated by the full margin.
        int margin = area.getMargin() / 2;
        // Width in pixels is the screen width times the span over 6. For example, a 1080 px screen
        // with a span of 6 gives 1080, while a Square tile always uses 3 and gets 540.
        int width = itemView.getResources().getDisplayMetrics().widthPixels * (stacked ? item.getStackedTileSize().getSpan() : 3) / 6;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Only the height is set here. For example, a Full tile 1080 wide gives (int)(1080 /
        // (16/9)) = 607, and with a margin of 16, minus 2×8 leaves 591. A Square tile of 540 gives
        // 540 − 16 = 524.
        params.height = (int) (width / (stacked ? heightRatio(item.getStackedTileSize()) : 1f)) - 2 * margin;
        params.setMargins(margin, margin, margin, margin);
        itemView.setLayoutParams(params);
        itemView.setBackgroundColor(item.getBackgroundColor());

        showImage(image);
        showIcon(icon);
        showTitle(title);
        title.setBackgroundColor(item.getLabelColor());
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) title.getLayoutParams();
        // Any placement other than Top or Middle puts the title at the bottom.
        switch (item.getTextPlacementVertical()) {
            case Top:
                titleParams.gravity = Gravity.TOP;
                break;
            case Middle:
                titleParams.gravity = Gravity.CENTER_VERTICAL;
                break;
            default:
                titleParams.gravity = Gravity.BOTTOM;
        }
        title.setLayoutParams(titleParams);
    }

    /** Width to height of a Stacked tile. */
    private static float heightRatio(MenuItem.STACKEDTILESIZE size) {
        switch (size) {
            case Feature:
                return 4f / 3f;
            case Full:
                return 16f / 9f;
            case FullHalfTall:
                return 2f;
            case FullThirdTall:
                return 3f;
            case Half:
                return 3f / 2f;
            // Sizes without a listed ratio get 1, so they are drawn square.
            default:
                return 1f;
        }
    }
}
