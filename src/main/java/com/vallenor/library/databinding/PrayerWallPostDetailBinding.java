/*
 * Exposes the eight identified views of the prayer wall post screen as public final fields: four
 * TextViews, the comments LinearLayout, the content ScrollView, a Button and a ProgressBar. Static
 * inflate builds a new tree from fragment_prayerwall_post, and bind wraps a tree that is already
 * inflated. The overloads without a component pass DataBindingUtil's default component to the
 * overloads marked deprecated.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for the fragment_prayerwall_post layout: one prayer request with its comments.
 */
public abstract class PrayerWallPostDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final TextView body;

  @NonNull
  public final LinearLayout comments;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final Button prayButton;

  @NonNull
  public final TextView prayCount;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * PrayerWallPostDetailBindingImpl finds all eight views by slot and passes them in this order;
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected PrayerWallPostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView author, TextView body, LinearLayout comments, ScrollView content, TextView date,
      Button prayButton, TextView prayCount, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.body = body;
    this.comments = comments;
    this.content = content;
    this.date = date;
    this.prayButton = prayButton;
    this.prayCount = prayCount;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same result as the four-argument form called with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters for the new view; with attachToRoot true the view
    // is also added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_prayerwall_post, root, attachToRoot, component);
  }

  public static PrayerWallPostDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrayerWallPostDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of a fragment_prayerwall_post tree, and the result is cast to this
    // type.
    return (PrayerWallPostDetailBinding)bind(component, view, R.layout.fragment_prayerwall_post);
  }
}
