/*
 * Exposes the two text views of the group event list item as typed fields and offers two ways to
 * get a binding for that layout: inflate it fresh or bind a view that is already inflated. Every
 * path goes through the data binding library with its default component, which builds the concrete
 * subclass whose constructor fills the fields.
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
 * Binding for listitem_group_admins_event.
 */
public abstract class GroupEventItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView when;

  protected GroupEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, TextView when) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.when = when;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_group_admins_event, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned view is detached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.listitem_group_admins_event, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view already inflated from this layout and casts the library's result to this type.
   */
  public static GroupEventItemBinding bind(@NonNull View view) {
    return (GroupEventItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_group_admins_event);
  }
}
