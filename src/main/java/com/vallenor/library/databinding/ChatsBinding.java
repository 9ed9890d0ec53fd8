/*
 * Gives typed access to five views of the activity_apps_chats layout and offers static factories
 * that inflate that layout or wrap an existing tree. Every factory passes that layout id to
 * ViewDataBinding.inflateInternal or bind and casts the result to this type. Three of the fields
 * are typed as plain View, so callers must cast them before using anything more specific.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;

public abstract class ChatsBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheetMediaPicker;

  @NonNull
  public final View bottomSheetPeoplegroupsRequests;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * coordinator is the root of the layout; ChatsBindingImpl passes it from slot 0 of the mapped
   * views.
   */
  protected ChatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSheetMediaPicker, View bottomSheetPeoplegroupsRequests,
      FragmentContainerView content, CoordinatorLayout coordinator, View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetMediaPicker = bottomSheetMediaPicker;
    this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
    this.content = content;
    this.coordinator = coordinator;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, a null parent and no attachment, so the caller places getRoot()
    // in its own view hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Usual LayoutInflater rules apply: root supplies layout parameters and becomes the parent
    // only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_apps_chats, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_apps_chats, null, false, component);
  }

  public static ChatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from activity_apps_chats.
    return (ChatsBinding)bind(component, view, R.layout.activity_apps_chats);
  }
}
