/*
 * Holds the binding steps shared by the page-layout holders. A subclass's bindViewEntry calls
 * showTitle, showIcon and showImage with its own views to apply the bound MenuItem's styling. Taps
 * go to the owner's handleClick unless the item has no target.
 */
package com.vallenor.library.fragment.pagelayout;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.StringUtils;

/**
 * A row or tile of a page layout: shows a menu item with its styling; a tap follows its target.
 */
public abstract class AbstractPageLayoutItemHolder<B extends ViewDataBinding>
        extends AreaItemHolder<MenuItem, B, PageLayoutAdapter, PageLayoutFragment> {

    public AbstractPageLayoutItemHolder(@NonNull B binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Unbound holders, and items whose target is None, ignore taps.
        if (item != null && item.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            owner.handleClick(item);
        }
    }

    /** The item's title in its colour, size, weight, placement and drop shadow. */
    protected void showTitle(TextView title) {
        title.setText(item.getTitle());
        title.setVisibility(StringUtils.isBlank(item.getTitle()) ? View.GONE : View.VISIBLE);
        title.setTextColor(item.getTextColor());
        // A size of 0 or less leaves the layout's own size; a positive size is applied in raw
        // pixels, not sp.
        if (item.getTextSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }
        title.setTypeface(null, item.getTextWeight() == MenuItem.TEXT_WEIGHT.Bold ? Typeface.BOLD : Typeface.NORMAL);
        // Center and Right map to their own gravities; every other placement falls back to start.
        switch (item.getTextPlacementHorizontal()) {
            case Center:
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case Right:
                title.setGravity(Gravity.END);
                break;
            default:
                title.setGravity(Gravity.START);
        }
        if (item.getShowTextDropShadow()) {
            // Radius 4 with a 2,2 offset in the drop-shadow colour. The else branch zeroes the
            // layer so a recycled view loses an earlier item's shadow.
            title.setShadowLayer(4f, 2f, 2f, item.getTextDropShadowColor());
        } else {
            title.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /** The item's icon in its colour, unless the page hides icons. */
    protected void showIcon(ImageView icon) {
        Icon i = item.getIcon();
        // The icon shows only when the item has one and the page does not turn icons off.
        boolean show = i != null && !fragment.getArea().isDoNotDisplayIcons();
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            icon.setImageDrawable(i.getDrawable(Icon.SIZE.MORE_ITEM, item.getIconColor()));
        }
    }

    /** The item's picture, or none. */
    protected void showImage(ImageView image) {
        // Cleared first so a recycled view shows no earlier picture while the new one loads, or at
        // all when there is none.
        image.setImageDrawable(null);
        image.setVisibility(item.hasImageURL() ? View.VISIBLE : View.GONE);
        if (item.hasImageURL()) {
            loadImage(fragment, item.getImageURL(), image);
        }
    }
}
