/*
 * Holds the avatar CircleImageView and the name and role TextViews of a listitem_chat_member row,
 * and supplies factories that build or wrap it. The inflate overloads create the row from
 * R.layout.listitem_chat_member. The bind method adopts an existing view. Each path uses the
 * default binding component and lets ViewDataBinding create the concrete subclass.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import de.hdodenhof.circleimageview.CircleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat_member.
 */
public abstract class ChatsMemberItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView role;

  /**
   * Receives views that the subclass has already located and casts. The same references serve
   * every later access.
   */
  protected ChatsMemberItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CircleImageView avatar, TextView name, TextView role) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.name = name;
    this.role = role;
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.listitem_chat_member, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatsMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add the returned root to a container.
    return inflateInternal(inflater, R.layout.listitem_chat_member, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static ChatsMemberItemBinding bind(@NonNull View view) {
    // The cast fails unless view came from listitem_chat_member, because the layout id picks the
    // binding class.
    return (ChatsMemberItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_chat_member);
  }
}
