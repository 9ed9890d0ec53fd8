/*
 * Exposes the MaterialToolbar and the FrameLayout named content of activity_people_group_details,
 * plus static factories. The inflate overloads create the tree from
 * R.layout.activity_people_group_details. The bind method wraps an existing root. All of them use
 * the default binding component and rely on ViewDataBinding to return the concrete subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for activity_people_group_details.
 */
public abstract class GroupDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The subclass passes the content container first and the toolbar second, and the final fields
   * keep both for the binding's lifetime.
   */
  protected GroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout content, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.activity_people_group_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The caller must place the returned root, for
    // example as an activity's content view.
    return inflateInternal(inflater, R.layout.activity_people_group_details, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static GroupDetailBinding bind(@NonNull View view) {
    // The cast succeeds only when view was inflated from activity_people_group_details.
    return (GroupDetailBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_people_group_details);
  }
}
