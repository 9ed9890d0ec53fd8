/*
 * Holds typed references to the eleven named views of the listitem_chat_line_text layout and
 * offers static factories that either inflate that layout or attach to a tree already inflated
 * from it. Every factory ends in ViewDataBinding.inflateInternal or bind with the same layout id.
 * The object returned is whatever binding the data binding library registers for that layout, cast
 * to this type. The fields are final and are set once by the protected constructor, which
 * subclasses call with views they have already located in the tree.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ChatTextItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Refers to the view whose id is emoji_container; the other fields match their ids by name.
   */
  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final ImageView giphyLogo;

  @NonNull
  public final ImageView media;

  @NonNull
  public final RelativeLayout mediaContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton newEmojiButton;

  @NonNull
  public final ProgressBar pBar;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar uploadBar;

  /**
   * Subclasses pass each view already found in the inflated tree; _localFieldCount goes to
   * ViewDataBinding, where it sizes the table of observed fields (0 in ChatTextItemBindingImpl).
   */
  protected ChatTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView author, CircleImageView avatar, LinearLayout emojiContainer, ImageView giphyLogo,
      ImageView media, RelativeLayout mediaContainer, TextView message, MaterialButton newEmojiButton,
      ProgressBar pBar, ImageView playButton, ProgressBar uploadBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.avatar = avatar;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.media = media;
    this.mediaContainer = mediaContainer;
    this.message = message;
    this.newEmojiButton = newEmojiButton;
    this.pBar = pBar;
    this.playButton = playButton;
    this.uploadBar = uploadBar;
  }

  @NonNull
  public static ChatTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Reaches inflateInternal with a null parent and attachToRoot false, so the caller must add
    // getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated root is added to root; when false, a non-null root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_line_text, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chat_line_text, null, false, component);
  }

  public static ChatTextItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatTextItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a listitem_chat_line_text tree, because the
    // library picks the binding class by that layout id.
    return (ChatTextItemBinding)bind(component, view, R.layout.listitem_chat_line_text);
  }
}
