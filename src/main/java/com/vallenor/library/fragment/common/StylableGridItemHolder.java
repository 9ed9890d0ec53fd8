/*
 * Restyles a grid cell from its area on every bind. It sets the image's aspect ratio, the cell's
 * background, and the title's colour and visibility. The image comes from the entry or, failing
 * that, the area's placeholder.
 */
package com.vallenor.library.fragment.common;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;

/**
 * A cell of a grid area: the entry's image in the area's aspect ratio with its title, in the
 * area's colours.
 */
public class StylableGridItemHolder<I extends Entry, AD, F extends AbstractFragment<? extends AbstractStylableFeedArea<?, ?>, ?>>
        extends AreaItemHolder<I, StylableGridItemBinding, AD, F> {

    public StylableGridItemHolder(StylableGridItemBinding binding, F fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindViewEntry() {
        AbstractStylableFeedArea<?, ?> area = fragment.getArea();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.itemImage.getLayoutParams();
        // The changed params are set back on the image view so the new ratio is applied.
        params.dimensionRatio = area.getImageAspectRatio().getLayoutRatio();
        binding.itemImage.setLayoutParams(params);
        binding.getRoot().setBackgroundColor(area.getBackgroundColor());
        // Only RecentEntry items have a title here; other entries get empty text.
        binding.itemTitle.setText(item instanceof RecentEntry ? ((RecentEntry) item).getTitle() : null);
        binding.itemTitle.setTextColor(area.getTextColor());
        // Only an opacity of exactly 0 hides the title; INVISIBLE keeps its space, so cells stay
        // the same height.
        binding.itemTitle.setVisibility(area.getTextOpacity() == 0f ? View.INVISIBLE : View.VISIBLE);
        // An entry without an image URL falls back to the area's placeholder.
        String url = item.hasImageURL() ? item.getImageURL() : area.getPlaceholderImgUrl();
        binding.itemImage.setVisibility(View.VISIBLE);
        // When both URLs are blank, no load is started.
        if (StringUtils.isNotBlank(url)) {
            loadImage(fragment, url, binding.itemImage);
        }
    }
}
