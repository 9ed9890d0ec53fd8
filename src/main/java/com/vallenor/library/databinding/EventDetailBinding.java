/*
 * Exposes ten named views of the fragment_event_detail layout as public final fields and provides
 * static factories to inflate or bind that layout. Each factory funnels into
 * ViewDataBinding.inflateInternal or bind with the same layout id and casts the result. The
 * runtime object is therefore the binding the library registers for that layout. The fields are
 * assigned once by the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.NoChildEventsLinearLayout;
import com.google.android.material.button.MaterialButton;

public abstract class EventDetailBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addToCalendarButton;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView direction;

  @NonNull
  public final TextView eventDescription;

  /**
   * Typed as the project's NoChildEventsLinearLayout, so the layout must declare that class for
   * this view or the cast in the subclass fails.
   */
  @NonNull
  public final NoChildEventsLinearLayout eventMapBorder;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final TextView title;

  /**
   * Declared as plain View; callers that need progress-specific methods must cast it to its actual
   * class.
   */
  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * View parameters follow the field names in alphabetical order, not their position in the
   * layout, and subclasses must pass them in exactly this order.
   */
  protected EventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addToCalendarButton, ScrollView content, TextView date, TextView direction,
      TextView eventDescription, NoChildEventsLinearLayout eventMapBorder, ImageView icon,
      MaterialButton registerButton, TextView title, View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToCalendarButton = addToCalendarButton;
    this.content = content;
    this.date = date;
    this.direction = direction;
    this.eventDescription = eventDescription;
    this.eventMapBorder = eventMapBorder;
    this.icon = icon;
    this.registerButton = registerButton;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false and a non-null root, root only supplies layout parameters for the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with a null parent; the overloads without a component argument are the
    // ones not marked deprecated.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_event_detail, null, false, component);
  }

  public static EventDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view whose tree came from fragment_event_detail.
    return (EventDetailBinding)bind(component, view, R.layout.fragment_event_detail);
  }
}
