/*
 * Exposes the four TextViews of the podcast date row as public final fields and offers static
 * factories for it. inflate builds a new view tree from listitem_podcast_date, and bind wraps a
 * tree that is already inflated. The overloads without a component fill in DataBindingUtil's
 * default component and delegate to the overloads marked deprecated, which name the layout id.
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
 * Binding for the listitem_podcast_date layout: an episode with its month and day.
 */
public abstract class PodCastDateItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  /**
   * PodCastDateItemBindingImpl finds the views by slot and supplies them in this parameter order.
   */
  protected PodCastDateItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day, TextView itemDescription1, TextView itemTitle, TextView month) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
    this.itemDescription1 = itemDescription1;
    this.itemTitle = itemTitle;
    this.month = month;
  }

  @NonNull
  public static PodCastDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodCastDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters for the new view; with attachToRoot true the view
    // is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_podcast_date, root, attachToRoot, component);
  }

  public static PodCastDateItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodCastDateItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a listitem_podcast_date tree, and the result is cast to
    // this type.
    return (PodCastDateItemBinding)bind(component, view, R.layout.listitem_podcast_date);
  }
}
