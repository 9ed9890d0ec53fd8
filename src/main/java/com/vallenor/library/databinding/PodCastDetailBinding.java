/*
 * Holds typed references to eighteen views of the fragment_podcast_detail layout and offers static
 * factories that inflate that layout or bind to an existing tree. Each factory passes the layout
 * id to ViewDataBinding and casts the result. The caller reaches the buttons, text views, progress
 * bar, containers and the FragmentContainerView through one object instead of separate lookups.
 * The fields are final and are set once by the protected constructor, whose parameter order every
 * subclass must follow.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public abstract class PodCastDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorName;

  @NonNull
  public final ConstraintLayout buttonPanel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView date;

  /**
   * divider1 and divider2 are plain View fields, so only the general View API, such as visibility,
   * is available without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final RelativeLayout downloadButtonContainer;

  @NonNull
  public final ProgressBar downloadButtonProgressBar;

  @NonNull
  public final ImageButton imageDownloadButton;

  /**
   * Because this is a FragmentContainerView, content is placed in it as a fragment through a
   * FragmentManager rather than added as child views.
   */
  @NonNull
  public final FragmentContainerView mediaContainer;

  @NonNull
  public final MaterialButton notesButton;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, like the dividers.
   */
  @NonNull
  public final View waitSpinnerProgressBar;

  /**
   * Eighteen view parameters follow the three ViewDataBinding arguments in alphabetical field
   * order, and a subclass must pass them in exactly that sequence.
   */
  protected PodCastDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView authorName, ConstraintLayout buttonPanel, LinearLayout content, TextView date,
      View divider1, View divider2, MaterialButton downloadButton,
      RelativeLayout downloadButtonContainer, ProgressBar downloadButtonProgressBar,
      ImageButton imageDownloadButton, FragmentContainerView mediaContainer,
      MaterialButton notesButton, MaterialButton playButton, TextView seriesTitle,
      MaterialButton shareButton, TextView summary, TextView title, View waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorName = authorName;
    this.buttonPanel = buttonPanel;
    this.content = content;
    this.date = date;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.downloadButton = downloadButton;
    this.downloadButtonContainer = downloadButtonContainer;
    this.downloadButtonProgressBar = downloadButtonProgressBar;
    this.imageDownloadButton = imageDownloadButton;
    this.mediaContainer = mediaContainer;
    this.notesButton = notesButton;
    this.playButton = playButton;
    this.seriesTitle = seriesTitle;
    this.shareButton = shareButton;
    this.summary = summary;
    this.title = title;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component; the caller must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form called with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_detail, null, false, component);
  }

  public static PodCastDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodCastDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_podcast_detail, because the library
    // picks the binding class by that layout id.
    return (PodCastDetailBinding)bind(component, view, R.layout.fragment_podcast_detail);
  }
}
