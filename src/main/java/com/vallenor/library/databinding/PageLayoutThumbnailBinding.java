/*
 * Holds typed references to the image, title and two subtitles of a thumbnail page item. inflate
 * creates the item from its layout resource, and bind wraps an existing item view. The short
 * overloads forward to the long ones with the default binding component. The protected constructor
 * sets the four final fields once from the views the Impl subclass supplies.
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
 * Binding for the griditem_thumbnail_page_layout layout.
 */
public abstract class PageLayoutThumbnailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subTitle1;

  @NonNull
  public final TextView subTitle2;

  @NonNull
  public final TextView title;

  /**
   * Three of the parameters are TextView, so the order subTitle1, subTitle2, title must match what
   * the subclass passes, or the texts would land in the wrong views.
   */
  protected PageLayoutThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView subTitle1, TextView subTitle2, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.subTitle1 = subTitle1;
    this.subTitle2 = subTitle2;
    this.title = title;
  }

  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_thumbnail_page_layout, root, attachToRoot, component);
  }

  public static PageLayoutThumbnailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the binding built for this layout id to this type.
    return (PageLayoutThumbnailBinding)bind(component, view, R.layout.griditem_thumbnail_page_layout);
  }
}
