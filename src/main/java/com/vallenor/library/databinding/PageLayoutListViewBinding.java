/*
 * Holds typed references to the icon, title and first subtitle of a list-style page item. inflate
 * builds the item from its layout resource, and bind wraps an existing item view. The short
 * overloads add the default binding component and delegate to the long ones. The three final
 * fields are set once through the protected constructor, which the Impl subclass calls with the
 * views it found.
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
 * Binding for the griditem_listview_page_layout layout.
 */
public abstract class PageLayoutListViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subTitle1;

  @NonNull
  public final TextView title;

  /**
   * The parameter order icon, subTitle1, title is the order in which the subclass must pass its
   * slots.
   */
  protected PageLayoutListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView subTitle1, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.subTitle1 = subTitle1;
    this.title = title;
  }

  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_listview_page_layout, root, attachToRoot, component);
  }

  public static PageLayoutListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows whatever binding the lookup built for this layout id to this type.
    return (PageLayoutListViewBinding)bind(component, view, R.layout.griditem_listview_page_layout);
  }
}
