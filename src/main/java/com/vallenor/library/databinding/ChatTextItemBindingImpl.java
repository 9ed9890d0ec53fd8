/*
 * Fills the ChatTextItemBinding fields by walking an inflated listitem_chat_line_text tree once,
 * and tracks a dirty flag. No variable is stored and no field is observed, so executing bindings
 * only clears that flag. Construction maps views to array slots through sViewsWithIds, passes them
 * to the parent constructor, tags the root and marks itself dirty. executeBindings later resets
 * the flag to zero.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatTextItemBindingImpl extends ChatTextItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 has no id entry and holds the root
   * RelativeLayout, so the ids use slots 1 to 11.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * Starts at -1 (all bits set), so a new binding reports pending work until executeBindings() clears it.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.avatar, 1);
    sViewsWithIds.put(R.id.author, 2);
    sViewsWithIds.put(R.id.message, 3);
    sViewsWithIds.put(R.id.mediaContainer, 4);
    sViewsWithIds.put(R.id.media, 5);
    sViewsWithIds.put(R.id.pBar, 6);
    sViewsWithIds.put(R.id.playButton, 7);
    sViewsWithIds.put(R.id.giphyLogo, 8);
    sViewsWithIds.put(R.id.uploadBar, 9);
    sViewsWithIds.put(R.id.newEmojiButton, 10);
    sViewsWithIds.put(R.id.emoji_container, 11);
  }

  public ChatTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an array of 12 slots; for example the view with id author lands in slot 2
    // and is passed below as the author argument.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ChatTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (CircleImageView) bindings[1]
        , (LinearLayout) bindings[11]
        , (ImageView) bindings[8]
        , (ImageView) bindings[5]
        , (RelativeLayout) bindings[4]
        , (TextView) bindings[3]
        , (MaterialButton) bindings[10]
        , (ProgressBar) bindings[6]
        , (ImageView) bindings[7]
        , (ProgressBar) bindings[9]
        );
    // Clears the view's plain tag; setRootTag then stores this binding on the root so a later bind
    // or lookup on that view finds it.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and schedules a rebind, so hasPendingBindings returns true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets 1L rather than the initial -1; any nonzero value reads as pending.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    // The local field count is 0, so no change is ever observed and this always reports false.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Stores nothing and reports success for every variableId.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

}
