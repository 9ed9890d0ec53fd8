/*
 * Holds typed references to the title and to the LinearLayout that holds the items of the vertical
 * featured-content layout. inflate builds the views from the layout resource, and bind wraps views
 * that already exist. The shorter overloads forward to the longer ones with the default component.
 * Both fields are final and are set once by the protected constructor, which the Impl subclass
 * calls with the views it looked up.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


import com.vallenor.library.R;

/**
 * Binding for the griditem_featuredcontent_vertical_page_layout layout.
 */
public abstract class PageLayoutFeaturedContentVerticalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView title;

  /**
   * The parameter order here fixes the order in which the subclass must pass the views.
   */
  protected PageLayoutFeaturedContentVerticalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemsContainer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemsContainer = itemsContainer;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding attached to its root,
    // passing attachToRoot on to the inflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, root, attachToRoot, component);
  }

  public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageLayoutFeaturedContentVerticalBinding)bind(component, view, R.layout.griditem_featuredcontent_vertical_page_layout);
  }
}
