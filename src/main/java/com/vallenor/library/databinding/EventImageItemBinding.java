/*
 * Exposes the image, title, description and registration MaterialButton of the
 * listitem_event_image layout. The short inflate and bind methods use DataBindingUtil's default
 * component and forward to deprecated overloads that accept any component object. Those overloads
 * give R.layout.listitem_event_image to ViewDataBinding, which creates or looks up the concrete
 * subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the listitem_event_image layout.
 */
public abstract class EventImageItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final MaterialButton itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  /**
   * Receives the views in this parameter order (description, image, button, title). The subclass
   * must follow that order when it passes array slots.
   */
  protected EventImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription1, ImageView itemImage, MaterialButton itemRegistrationButton, TextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
  }

  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. The deprecated overload is the single place where the
    // layout id is given for inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. In that case attachToRoot has no parent to attach to.
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_event_image, root, attachToRoot, component);
  }

  public static EventImageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventImageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view whose layout is listitem_event_image.
    return (EventImageItemBinding)bind(component, view, R.layout.listitem_event_image);
  }
}
