/*
 * Exposes the title text and the RecyclerView of cards from the
 * griditem_featuredcontent_cards_page_layout layout as fields fixed at construction. Callers
 * inflate a new tree from that layout or bind one that already exists. Both paths go through
 * ViewDataBinding, which yields the concrete binding and hands it the views, and the shorter
 * overloads supply DataBindingUtil's default component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

/**
 * Binding for the griditem_featuredcontent_cards_page_layout layout.
 */
public abstract class PageLayoutFeaturedContentCardsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView cardsList;

  @NonNull
  public final TextView title;

  /**
   * The RecyclerView comes before the title in the parameters, matching the alphabetical field
   * order rather than the layout order.
   */
  protected PageLayoutFeaturedContentCardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView cardsList, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardsList = cardsList;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, root, attachToRoot, component);
  }

  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding that the library returns for this layout.
    return (PageLayoutFeaturedContentCardsBinding)bind(component, view, R.layout.griditem_featuredcontent_cards_page_layout);
  }
}
