/*
 * Exposes the title and description TextViews of the last played sermon row as public final
 * fields, with static factories. inflate builds a new tree from
 * listitem_sermonserieslist_lastplayed, and bind wraps a tree that is already inflated. The
 * overloads without a component pass DataBindingUtil's default component to the overloads marked
 * deprecated, which carry the layout id.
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
 * Binding for the listitem_sermonserieslist_lastplayed layout: the sermon last played.
 */
public abstract class SermonSeriesListLastPlayedBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final TextView itemTitle;

  /**
   * SermonSeriesListLastPlayedBindingImpl finds both TextViews by slot and passes them in this
   * order, description first.
   */
  protected SermonSeriesListLastPlayedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription1, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription1 = itemDescription1;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters for the new view; with attachToRoot true the view
    // is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_sermonserieslist_lastplayed, root, attachToRoot, component);
  }

  public static SermonSeriesListLastPlayedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SermonSeriesListLastPlayedBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of a listitem_sermonserieslist_lastplayed tree, and the result is
    // cast to this type.
    return (SermonSeriesListLastPlayedBinding)bind(component, view, R.layout.listitem_sermonserieslist_lastplayed);
  }
}
