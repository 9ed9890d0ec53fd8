/*
 * Exposes the five views of the listitem_event_date layout: day and month TextViews, a title, a
 * description and a MaterialButton for registration. The short inflate and bind methods fill in
 * DataBindingUtil's default component and forward to deprecated overloads that take an explicit
 * component. Those overloads hand R.layout.listitem_event_date to ViewDataBinding, which returns
 * the concrete subclass.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the listitem_event_date layout.
 */
public abstract class EventDetailItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final MaterialButton itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView month;

  /**
   * Views arrive in this parameter order (day, description, button, title, month), whatever their
   * position in the layout.
   */
  protected EventDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day, TextView itemDescription1, MaterialButton itemRegistrationButton, TextView itemTitle, TextView month) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
    this.itemDescription1 = itemDescription1;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.month = month;
  }

  @NonNull
  public static EventDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Callers that need another component must use the deprecated
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.listitem_event_date under root. The view is attached only if attachToRoot
    // is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_event_date, root, attachToRoot, component);
  }

  public static EventDetailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only on a view inflated from listitem_event_date. Any other layout id makes the
    // cast fail.
    return (EventDetailItemBinding)bind(component, view, R.layout.listitem_event_date);
  }
}
