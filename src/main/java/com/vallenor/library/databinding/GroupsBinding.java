/*
 * Gives typed access to the groups screen's empty text, its RecyclerView list and the
 * swipe-to-refresh wrapper. The static methods produce a binding for that layout by inflation or
 * by binding an existing view, always through the data binding library with the default component.
 * The concrete subclass it builds sets the three final fields once.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_groups.
 */
public abstract class GroupsBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyText;

  /**
   * Declared as a RecyclerView, so callers can attach adapters and layout managers through it
   * directly.
   */
  @NonNull
  public final RecyclerView groupsList;

  /**
   * Typed SwipeRefreshLayout so its refresh listener and indicator state are reachable without a
   * cast.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  protected GroupsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyText, RecyclerView groupsList, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyText = emptyText;
    this.groupsList = groupsList;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_groups, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.fragment_groups, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout and casts the result to this type.
   */
  public static GroupsBinding bind(@NonNull View view) {
    return (GroupsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_groups);
  }
}
