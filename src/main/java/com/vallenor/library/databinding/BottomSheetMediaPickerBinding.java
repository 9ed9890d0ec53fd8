/*
 * Holds typed references to the twelve views of the fragment_group_media_picker_bottom_sheet
 * layout and provides static factories for them. Among those views are a RecyclerView, a
 * GiphyGridView from the Giphy SDK, and Material buttons and text fields. Every inflate overload
 * reaches ViewDataBinding.inflateInternal with that layout id, and bind wraps a tree already
 * inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the one that takes it, so all paths share the same
 * component handling.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BottomSheetMediaPickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomSheetGrapple;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialButton gifButton;

  @NonNull
  public final GiphyGridView giphyPicker;

  @NonNull
  public final LinearLayout libraryAccessLayout;

  @NonNull
  public final MaterialButton libraryButton;

  @NonNull
  public final RecyclerView libraryPicker;

  @NonNull
  public final MaterialButton requestLibraryAccess;

  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  /**
   * Arguments arrive in alphabetical field order, which differs from their order in the bindings
   * array the subclass reads them from, so each must be passed in its own position.
   */
  protected BottomSheetMediaPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bottomSheetGrapple, LinearLayout buttonLayout,
      MaterialButton gifButton, GiphyGridView giphyPicker, LinearLayout libraryAccessLayout,
      MaterialButton libraryButton, RecyclerView libraryPicker,
      MaterialButton requestLibraryAccess, TextInputLayout search, TextInputEditText searchInput,
      TextView statusLabel, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.buttonLayout = buttonLayout;
    this.gifButton = gifButton;
    this.giphyPicker = giphyPicker;
    this.libraryAccessLayout = libraryAccessLayout;
    this.libraryButton = libraryButton;
    this.libraryPicker = libraryPicker;
    this.requestLibraryAccess = requestLibraryAccess;
    this.search = search;
    this.searchInput = searchInput;
    this.statusLabel = statusLabel;
    this.title = title;
  }

  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent; add binding.getRoot() to a container before it can
    // be shown.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives the inflated view its layout parameters; with attachToRoot true the view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only because the layout id passed here is the one this binding type is made
    // for.
    return (BottomSheetMediaPickerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_media_picker_bottom_sheet, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BottomSheetMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (BottomSheetMediaPickerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_media_picker_bottom_sheet, null, false, component);
  }

  /**
   * Expects view to be the root of a tree inflated from fragment_group_media_picker_bottom_sheet,
   * such as one returned by an inflate overload.
   */
  public static BottomSheetMediaPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetMediaPickerBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetMediaPickerBinding)ViewDataBinding.bind(component, view, R.layout.fragment_group_media_picker_bottom_sheet);
  }
}
