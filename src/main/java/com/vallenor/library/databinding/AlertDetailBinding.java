/*
 * Exposes the alert detail layout's views as final fields set once in the constructor, and
 * inflates that layout through data binding. Both inflate overloads end in inflateInternal with
 * the layout id, so the object returned is the binding the library maps to that layout, cast to
 * this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_alert_detail.
 */
public abstract class AlertDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertDate;

  @NonNull
  public final Button alertLink;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * Takes views already located in the inflated tree; the subclass passes 0 for _localFieldCount.
   */
  protected AlertDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertDate, Button alertLink, TextView alertText, TextView alertTitle,
      ScrollView content, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertDate = alertDate;
    this.alertLink = alertLink;
    this.alertText = alertText;
    this.alertTitle = alertTitle;
    this.content = content;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that takes an explicit binding component instead of the default.
   */
  @Deprecated
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_alert_detail, root, attachToRoot, component);
  }
}
