/*
 * Holds the content text, image and title text of the griditem_featuredcontent_card_item_layout
 * layout as fields fixed at construction. The inflate methods create a fresh tree from that
 * layout, and the bind methods wrap an existing one. Both hand the layout resource to
 * ViewDataBinding, which returns a concrete subclass with the views filled in. Overloads without a
 * component fall back to DataBindingUtil's default.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


import com.vallenor.library.R;

/**
 * Binding for the griditem_featuredcontent_card_item_layout layout.
 */
public abstract class PageLayoutFeaturedContentCardsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Both content and title are TextViews, so a subclass must pass content first and title last;
   * otherwise the texts would be swapped without any error.
   */
  protected PageLayoutFeaturedContentCardsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, root, attachToRoot, component);
  }

  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageLayoutFeaturedContentCardsItemBinding)bind(component, view, R.layout.griditem_featuredcontent_card_item_layout);
  }
}
