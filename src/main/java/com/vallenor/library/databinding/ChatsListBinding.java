/*
 * Holds direct references to the four views of the fragment_chats_list layout (a RecyclerView for
 * chats, an empty-state TextView, a SwipeRefreshLayout and a MaterialToolbar) and offers static
 * ways to obtain such a holder. The inflate overloads build a new view tree from
 * R.layout.fragment_chats_list. The bind method wraps a tree that is already inflated. All three
 * pass the default binding component to ViewDataBinding, which returns the concrete subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_chats_list.
 */
public abstract class ChatsListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView chatsList;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Subclasses look up each view and pass it in here. Because the fields are final, the references
   * stay fixed for the binding's lifetime.
   */
  protected ChatsListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView chatsList, TextView emptyText, SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatsList = chatsList;
    this.emptyText = emptyText;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ChatsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_chats_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with a null parent and no attaching, so the caller must
    // place the returned root view in a hierarchy itself.
    return inflateInternal(inflater, R.layout.fragment_chats_list, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ChatsListBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of a fragment_chats_list tree, because the layout
    // id given here tells the library which binding class to build.
    return (ChatsListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_chats_list);
  }
}
