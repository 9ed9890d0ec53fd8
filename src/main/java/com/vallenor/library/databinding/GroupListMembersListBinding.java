/*
 * Exposes the member list section's container and count text as typed fields. The static methods
 * obtain a binding for that layout, either by inflating it or by binding an existing view. Each
 * call goes through the data binding library with the default component, and the concrete subclass
 * assigns the fields once in its constructor.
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
 * Binding for merge_group_list_member_list.
 */
public abstract class GroupListMembersListBinding extends ViewDataBinding {
  /**
   * Typed as LinearLayout, matching the cast the concrete constructor applies to slot 1.
   */
  @NonNull
  public final LinearLayout membersContainer;

  @NonNull
  public final TextView membersCount;

  protected GroupListMembersListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout membersContainer, TextView membersCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.membersContainer = membersContainer;
    this.membersCount = membersCount;
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.merge_group_list_member_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupListMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.merge_group_list_member_list, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view of this layout and casts the result to this type.
   */
  public static GroupListMembersListBinding bind(@NonNull View view) {
    return (GroupListMembersListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.merge_group_list_member_list);
  }
}
