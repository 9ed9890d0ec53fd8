/*
 * Holds a typed reference to the single image of a photo-album cell. It offers inflate to build
 * the cell from its layout resource and bind to wrap a cell that already exists. Each short
 * overload forwards to its longer form with DataBindingUtil's default component, and the protected
 * constructor sets the final image field once.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for the griditem_photoalbum layout: a photo cell, the image being the root.
 */
public abstract class PhotoAlbumItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  protected PhotoAlbumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @NonNull
  public static PhotoAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root, and
    // attachToRoot decides whether the new view is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_photoalbum, root, attachToRoot, component);
  }

  public static PhotoAlbumItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoAlbumItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PhotoAlbumItemBinding)bind(component, view, R.layout.griditem_photoalbum);
  }
}
