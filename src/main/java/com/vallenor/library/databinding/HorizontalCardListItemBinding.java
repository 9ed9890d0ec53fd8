/*
 * Exposes the horizontal card grid item's image, title and date views as typed fields and supplies
 * the static ways to get a binding for that layout. The non-deprecated inflate and bind overloads
 * forward to deprecated ones that accept an explicit binding component, passing the library's
 * default component. The deprecated overloads then call into the data binding library, whose
 * concrete subclass fills the fields once.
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
 * Binding for the griditem_horizontal_cards_list_item layout.
 */
public abstract class HorizontalCardListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  protected HorizontalCardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload below with the default component, so both paths share
    // one inflation call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, root, attachToRoot, component);
  }

  public static HorizontalCardListItemBinding bind(@NonNull View view) {
    // Forwards to the component overload below with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalCardListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of this layout with the given component and casts the result.
    return (HorizontalCardListItemBinding)bind(component, view, R.layout.griditem_horizontal_cards_list_item);
  }
}
