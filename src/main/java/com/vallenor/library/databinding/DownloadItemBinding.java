/*
 * Exposes the title and description TextViews of the listitem_download_item_layout layout, plus
 * static factories. The inflate and bind methods each come as a pair. The short form supplies
 * DataBindingUtil's default component and forwards to a deprecated form that accepts any component
 * object. That form calls into ViewDataBinding with R.layout.listitem_download_item_layout, and
 * the returned binding is the concrete subclass.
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
 * Binding for the listitem_download_item_layout layout: a downloaded file.
 */
public abstract class DownloadItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemTitle;

  /**
   * The subclass passes the description view first and the title second, matching this parameter
   * order.
   */
  protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription1, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription1 = itemDescription1;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so the two forms differ
    // only in which component is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through as given. The annotation allows null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_download_item_layout, root, attachToRoot, component);
  }

  public static DownloadItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a listitem_download_item_layout tree.
    return (DownloadItemBinding)bind(component, view, R.layout.listitem_download_item_layout);
  }
}
