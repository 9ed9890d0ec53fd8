/*
 * Binds one menu item as a thumbnail row: its background colour, optional picture, styled title,
 * and up to two subtitles that share the title's colour.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.util.StringUtils;

/**
 * A row of a Thumbnail page: the picture beside the title and the two subtitles.
 */
public class ThumbnailItemHolder extends AbstractPageLayoutItemHolder<PageLayoutThumbnailBinding> {

    public ThumbnailItemHolder(@NonNull PageLayoutThumbnailBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {
        // Set on each bind so a reused row never keeps another item's colour.
        itemView.setBackgroundColor(item.getBackgroundColor());
        showImage(binding.image);
        showTitle(binding.title);
        showSubTitle(binding.subTitle1, item.getSubTitle1());
        showSubTitle(binding.subTitle2, item.getSubTitle2());
    }

    private void showSubTitle(TextView view, String text) {
        view.setText(text);
        view.setTextColor(item.getTextColor());
        // A blank subtitle is hidden, so it takes no space in the row.
        view.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }
}
