/*
 * Exposes the message text view of the chat event row as a final field, with three ways to obtain
 * the binding: inflate into a parent, inflate unattached, or bind an existing view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat_line_event.
 */
public abstract class ChatEventItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  protected ChatEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
  }

  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the row is added to root or only given its layout params.
    return inflateInternal(inflater, R.layout.listitem_chat_line_event, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.listitem_chat_line_event, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ChatEventItemBinding bind(@NonNull View view) {
    // Casting to this type holds only for a view inflated from this layout.
    return (ChatEventItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_chat_line_event);
  }
}
