/*
 * Holds typed references to the views of the fragment_chat_room layout, plus the binding of an
 * included layout. Those views include three RecyclerViews, a text input with send and add-media
 * buttons, and a toolbar. The static inflate and bind factories all lead to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given. membersList differs from the
 * other fields: it is itself a binding whose views live inside membersPanel, and its pending work
 * is run through this binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ChatRoomBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addMediaButton;

  @NonNull
  public final View divider;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final RelativeLayout editArea;

  /**
   * Typed as a plain View, so it exposes only View methods without a cast.
   */
  @NonNull
  public final View emojiPopupContainer;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final RecyclerView membersGrid;

  /**
   * A nested binding rather than a view; the subclass forwards invalidation, pending checks, the
   * lifecycle owner and execution to it.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final RelativeLayout membersPanel;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextInputEditText textInput;

  /**
   * Filled from the platform id android.R.id.title, not an app id, so lookups by id must use that
   * constant.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView typing;

  @NonNull
  public final Button unreadButton;

  /**
   * Parameters follow alphabetical field order, while the subclass takes each from its own slot in
   * the bindings array; for instance, addMediaButton comes from slot 16 and membersList from slot
   * 3.
   */
  protected ChatRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addMediaButton, View divider, Button drawerButton, RelativeLayout editArea,
      View emojiPopupContainer, ImageView groupBanner, ImageView imageView, RecyclerView mediaList,
      RecyclerView membersGrid, GroupListMembersListBinding membersList,
      RelativeLayout membersPanel, RecyclerView messagesList, TextInputLayout newText,
      MaterialButton sendButton, TextInputEditText textInput, TextView title,
      MaterialToolbar toolbar, TextView typing, Button unreadButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addMediaButton = addMediaButton;
    this.divider = divider;
    this.drawerButton = drawerButton;
    this.editArea = editArea;
    this.emojiPopupContainer = emojiPopupContainer;
    this.groupBanner = groupBanner;
    this.imageView = imageView;
    this.mediaList = mediaList;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
    this.messagesList = messagesList;
    this.newText = newText;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.title = title;
    this.toolbar = toolbar;
    this.typing = typing;
    this.unreadButton = unreadButton;
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds getRoot() to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ChatRoomBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_chat_room, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ChatRoomBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_chat_room, null, false, component);
  }

  /**
   * Expects view to be the root of a tree inflated from fragment_chat_room.
   */
  public static ChatRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatRoomBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatRoomBinding)ViewDataBinding.bind(component, view, R.layout.fragment_chat_room);
  }
}
