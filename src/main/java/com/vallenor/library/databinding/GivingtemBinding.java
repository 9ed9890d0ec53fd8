/*
 * Holds the five TextViews of a listitem_giving_history row: amount, date, fund, method and
 * status. Its factories inflate from R.layout.listitem_giving_history. The three-argument inflate
 * fills in DataBindingUtil's default component and forwards to the deprecated overload, which
 * calls ViewDataBinding and receives the concrete subclass.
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
 * Binding for listitem_giving_history.
 */
public abstract class GivingtemBinding extends ViewDataBinding {
  @NonNull
  public final TextView givingAmount;

  @NonNull
  public final TextView givingDate;

  @NonNull
  public final TextView givingFund;

  @NonNull
  public final TextView givingMethod;

  @NonNull
  public final TextView givingStatus;

  /**
   * Views arrive in alphabetical parameter order (amount, date, fund, method, status). The
   * subclass maps its slots to that order.
   */
  protected GivingtemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView givingAmount, TextView givingDate, TextView givingFund, TextView givingMethod, TextView givingStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.givingAmount = givingAmount;
    this.givingDate = givingDate;
    this.givingFund = givingFund;
    this.givingMethod = givingMethod;
    this.givingStatus = givingStatus;
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. Only the deprecated overload accepts a different one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The row is attached to root only when attachToRoot is true, and root may be null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_giving_history, root, attachToRoot, component);
  }
}
