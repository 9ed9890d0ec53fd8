/*
 * Holds typed references to the image, title and date views of a vertical featured-content item.
 * Callers create it either by inflating the item layout with inflate or by wrapping an already
 * inflated item with bind. Each shorter overload supplies the default binding component to its
 * deprecated longer form. The subclass calls the protected constructor once with the views it
 * found, and after that the final fields stay fixed.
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
 * Binding for the griditem_featuredcontent_vertical_item_layout layout.
 */
public abstract class PageLayoutFeaturedContentVerticalItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the order date, image, title, which differs from the slot order image 1,
   * title 2, date 3 that the subclass uses.
   */
  protected PageLayoutFeaturedContentVerticalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed on to the inflater, so with true the new views are added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, root, attachToRoot, component);
  }

  public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageLayoutFeaturedContentVerticalItemBinding)bind(component, view, R.layout.griditem_featuredcontent_vertical_item_layout);
  }
}
