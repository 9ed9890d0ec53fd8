/*
 * Holds typed references to the seven views of the fragment_video_detail layout and offers the
 * static ways to get them. inflate builds a new view tree from the layout, and bind wraps a view
 * tree that already exists. Each one-argument form passes the default binding component on to the
 * form that takes a component. The constructor only stores the views it is handed, so a subclass
 * that finds them in the tree decides which view goes into which field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the fragment_video_detail layout.
 */
public abstract class VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * The views arrive already found, and _localFieldCount is passed through to ViewDataBinding as
   * it is.
   */
  protected VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView content, TextView date, ImageView image, MaterialButton playButton, TextView summary,
      TextView title, ProgressBar waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.date = date;
    this.image = image;
    this.playButton = playButton;
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its resource id and returns the binding made for that
    // layout, typed by its generic return.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_detail, root, attachToRoot, component);
  }

  public static VideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding to build for the view, and the cast expects that
    // binding to be this type.
    return (VideoDetailBinding)bind(component, view, R.layout.fragment_video_detail);
  }
}
