/*
 * Exposes the area, date, image and title views of the listitem_newsfeed layout as final fields
 * fixed at construction. Inflating creates a fresh view tree from that layout, while binding wraps
 * a tree that is already built. Both defer to ViewDataBinding, which picks the concrete binding
 * for the layout and supplies the views. The overloads without a component use DataBindingUtil's
 * default one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for the listitem_newsfeed layout: a row of the news feed.
 */
public abstract class NewsFeedItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemArea;

  @NonNull
  public final TextView itemDate;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  /**
   * Three of the four views are TextViews, so a subclass must pass them strictly in this parameter
   * order or text will land in the wrong view.
   */
  protected NewsFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemArea, TextView itemDate, ImageView itemImage, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemArea = itemArea;
    this.itemDate = itemDate;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_newsfeed, root, attachToRoot, component);
  }

  public static NewsFeedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewsFeedItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NewsFeedItemBinding)bind(component, view, R.layout.listitem_newsfeed);
  }
}
