/*
 * Exposes the single day text view as a final field and offers three ways to get the binding:
 * inflate with a parent, inflate detached, or bind a view already inflated from this layout.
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
 * Binding for listitem_chat_line_newday.
 */
public abstract class ChatDayItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  protected ChatDayItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView day) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
  }

  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_chat_line_newday, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent to measure against, the root's layout params from XML are dropped.
    return inflateInternal(inflater, R.layout.listitem_chat_line_newday, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ChatDayItemBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from this layout.
    return (ChatDayItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_chat_line_newday);
  }
}
