/*
 * Exposes the alert list item's four text views as final fields and inflates that row layout
 * through data binding; the shorter inflate overload passes the default binding component to the
 * longer one, which hands the layout id to inflateInternal.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_alert.
 */
public abstract class AlertItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDate;

  @NonNull
  public final TextView itemSummary;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView unreadMarker;

  /**
   * All four views are found by the subclass before this runs.
   */
  protected AlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDate, TextView itemSummary, TextView itemTitle, TextView unreadMarker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDate = itemDate;
    this.itemSummary = itemSummary;
    this.itemTitle = itemTitle;
    this.unreadMarker = unreadMarker;
  }

  /**
   * With attachToRoot false the row takes its layout params from root but is not added to it.
   */
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form for callers that supply their own binding component.
   */
  @Deprecated
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_alert, root, attachToRoot, component);
  }
}
