/*
 * Exposes the pending join requests sheet's title, empty text and request container as typed
 * fields. The static methods produce a binding for that layout, either by inflating it or by
 * binding a view that already exists. Each path goes through the data binding library with its
 * default component, and the concrete subclass sets every field once in its constructor.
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

import com.vallenor.library.R;

/**
 * Binding for fragment_group_pending_requests_bottom_sheet.
 */
public abstract class GroupsPendingJoinRequestsBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyText;

  /**
   * A LinearLayout rather than a RecyclerView; this matches the cast the concrete constructor
   * applies to slot 3.
   */
  @NonNull
  public final LinearLayout requestsList;

  @NonNull
  public final TextView title;

  protected GroupsPendingJoinRequestsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyText, LinearLayout requestsList, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyText = emptyText;
    this.requestsList = requestsList;
    this.title = title;
  }

  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupsPendingJoinRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.fragment_group_pending_requests_bottom_sheet, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view of this layout and casts the result to this type.
   */
  public static GroupsPendingJoinRequestsBinding bind(@NonNull View view) {
    return (GroupsPendingJoinRequestsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_group_pending_requests_bottom_sheet);
  }
}
