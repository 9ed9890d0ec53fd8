/*
 * Exposes the group list item's title, description and status texts as typed fields and offers the
 * static entry points that produce a binding for that layout. Inflating and binding both go
 * through the data binding library with the default component. The concrete subclass then fills
 * the fields once in its constructor.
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
 * Binding for listitem_group.
 */
public abstract class GroupsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  protected GroupsItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description, TextView status, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.status = status;
    this.title = title;
  }

  @NonNull
  public static GroupsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_group, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.listitem_group, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view of this layout and casts the library's result to this type.
   */
  public static GroupsItemBinding bind(@NonNull View view) {
    return (GroupsItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_group);
  }
}
