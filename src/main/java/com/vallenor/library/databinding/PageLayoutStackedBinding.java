/*
 * Holds typed references to the icon, image and title of a stacked page item. Instances come from
 * inflate, which builds the item from its layout resource, or from bind, which wraps an existing
 * item view. Each short overload adds the default binding component and calls its longer form. The
 * three final fields are set once by the protected constructor that the Impl subclass calls.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


import com.vallenor.library.R;

/**
 * Binding for the griditem_stacked_page_layout layout.
 */
public abstract class PageLayoutStackedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Fields follow the parameter order icon, image, title. Both images are ImageView, so only the
   * caller's order keeps them apart.
   */
  protected PageLayoutStackedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated item is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_stacked_page_layout, root, attachToRoot, component);
  }

  public static PageLayoutStackedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutStackedBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageLayoutStackedBinding)bind(component, view, R.layout.griditem_stacked_page_layout);
  }
}
