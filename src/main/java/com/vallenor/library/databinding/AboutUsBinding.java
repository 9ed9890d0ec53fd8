/*
 * Holds typed references to the views of the fragment_about_us layout and provides static
 * factories that create them. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout id, while bind wraps a view tree that already exists. The overloads without a
 * component fill one in from DataBindingUtil.getDefaultComponent(). The view fields are final and
 * set once by the constructor, so a binding always points at the views of the single tree it was
 * made from.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.NoChildEventsLinearLayout;
import com.google.android.material.button.MaterialButton;

public abstract class AboutUsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDescription;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final NoChildEventsLinearLayout mapContainer;

  @NonNull
  public final MaterialButton servicesButton;

  @NonNull
  public final MaterialButton websiteButton;

  /**
   * Only subclasses call this, passing views they have already located in the inflated tree;
   * _localFieldCount tells the base class how many observable fields it tracks.
   */
  protected AboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton callButton, TextView churchAddress, TextView churchDescription,
      TextView churchName, NoChildEventsLinearLayout mapContainer, MaterialButton servicesButton,
      MaterialButton websiteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callButton = callButton;
    this.churchAddress = churchAddress;
    this.churchDescription = churchDescription;
    this.churchName = churchName;
    this.mapContainer = mapContainer;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add binding.getRoot() to a
    // view hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters for the inflated root view, and attachToRoot decides whether
    // that view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AboutUsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about_us, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (AboutUsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about_us, null, false, component);
  }

  /**
   * Expects view to be the root of a tree inflated from fragment_about_us.
   */
  public static AboutUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutUsBinding bind(@NonNull View view, @Nullable Object component) {
    return (AboutUsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_about_us);
  }
}
