/*
 * Holds the four views of one listitem_chat row (an ImageView, a title, the last-message text and
 * an unread-count TextView) and provides static factories for it. Both inflate overloads build the
 * row from R.layout.listitem_chat with the default binding component. The bind method wraps a row
 * view that already exists, and ViewDataBinding performs the lookup and returns the concrete
 * subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat.
 */
public abstract class ChatsListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unreadCount;

  /**
   * Stores the views its subclass found. The order of the arguments here, not the order of the
   * views in the layout, decides which view lands in which field.
   */
  protected ChatsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, TextView lastMessage, TextView title, TextView unreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.lastMessage = lastMessage;
    this.title = title;
    this.unreadCount = unreadCount;
  }

  @NonNull
  public static ChatsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_chat, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is inflated without parent layout params and is not attached
    // anywhere.
    return inflateInternal(inflater, R.layout.listitem_chat, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ChatsListItemBinding bind(@NonNull View view) {
    // The base bind returns a ViewDataBinding, so the cast is needed, and it succeeds only for a
    // view inflated from listitem_chat.
    return (ChatsListItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_chat);
  }
}
