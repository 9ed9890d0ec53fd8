/*
 * Binds one menu item as a list row with its background colour, icon, styled title and first
 * subtitle, and spaces the rows apart when the page uses the button style.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.util.StringUtils;

/**
 * A row of a ListView page: the icon beside the title and subtitle; in the button style each row
 * is a coloured button apart from the next.
 */
public class ListViewItemHolder extends AbstractPageLayoutItemHolder<PageLayoutListViewBinding> {

    public ListViewItemHolder(@NonNull PageLayoutListViewBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
    }

    @Override
    public void bindViewEntry() {
        boolean buttons = fragment.getArea().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Set on every bind, and 0 outside the button style, because holders are reused; the cast
        // needs the row's layout params to be MarginLayoutParams.
        params.bottomMargin = buttons ? itemView.getResources().getDimensionPixelSize(com.vallenor.library.R.dimen.pagelayout_listview_button_margin) : 0;
        itemView.setLayoutParams(params);
        itemView.setBackgroundColor(item.getBackgroundColor());
        showIcon(binding.icon);
        showTitle(binding.title);
        binding.subTitle1.setText(item.getSubTitle1());
        // The subtitle takes the title's colour and is hidden when blank.
        binding.subTitle1.setTextColor(item.getTextColor());
        binding.subTitle1.setVisibility(StringUtils.isBlank(item.getSubTitle1()) ? View.GONE : View.VISIBLE);
    }
}
