/*
 * Exposes the sermon series row's ImageView and its title and description TextViews as public
 * final fields, with static factories. inflate builds a new tree from listitem_sermon_serie_item,
 * and bind wraps a tree that is already inflated. The overloads without a component pass
 * DataBindingUtil's default component to the overloads marked deprecated, which carry the layout
 * id.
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
 * Binding for the listitem_sermon_serie_item layout: a sermon series with its image.
 */
public abstract class SermonSerieItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  /**
   * SermonSerieItemBindingImpl finds the views by slot and passes them in this order, description
   * first.
   */
  protected SermonSerieItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription1, ImageView itemImage, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters for the new view; with attachToRoot true the view
    // is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_sermon_serie_item, root, attachToRoot, component);
  }

  public static SermonSerieItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SermonSerieItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of a listitem_sermon_serie_item tree, and the result is cast to this
    // type.
    return (SermonSerieItemBinding)bind(component, view, R.layout.listitem_sermon_serie_item);
  }
}
