/*
 * Gives typed access to the join request list item's name text and its accept and decline buttons,
 * and provides the entry points that produce a binding for that layout. Both inflate overloads and
 * bind go through the data binding library with its default component. The library returns the
 * concrete subclass whose constructor sets these final fields once.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_group_join_request.
 */
public abstract class GroupJoinRequestItemBinding extends ViewDataBinding {
  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button declineButton;

  @NonNull
  public final TextView name;

  protected GroupJoinRequestItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Button acceptButton, Button declineButton, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.name = name;
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_group_join_request, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupJoinRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.listitem_group_join_request, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from this layout and casts the result to this type.
   */
  public static GroupJoinRequestItemBinding bind(@NonNull View view) {
    return (GroupJoinRequestItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_group_join_request);
  }
}
