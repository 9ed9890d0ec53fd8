/*
 * Holds the avatar, name and two button views of the listitem_group_members layout as final
 * fields. One inflate overload builds the tree into a given parent; the other builds it detached
 * by passing a null parent and false for attaching. bind wraps a view that already holds this
 * layout. All three go through ViewDataBinding with DataBindingUtil's default component, which
 * produces the concrete subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import de.hdodenhof.circleimageview.CircleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_group_members.
 */
public abstract class MyGroupDetailsMembersItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final Button leaderButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button removeButton;

  /**
   * Parameters run avatar, leaderButton, name, removeButton. A subclass must supply its views in
   * that order, because both buttons share one type and a swap would still compile.
   */
  protected MyGroupDetailsMembersItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CircleImageView avatar, Button leaderButton, TextView name, Button removeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.leaderButton = leaderButton;
    this.name = name;
    this.removeButton = removeButton;
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_group_members, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyGroupDetailsMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.listitem_group_members, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static MyGroupDetailsMembersItemBinding bind(@NonNull View view) {
    return (MyGroupDetailsMembersItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_group_members);
  }
}
