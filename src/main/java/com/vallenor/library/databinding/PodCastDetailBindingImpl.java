/*
 * Binds the podcast detail screen, a FrameLayout root with eighteen identified children: text
 * fields, dividers, a content LinearLayout, a media FragmentContainerView, and the play, download,
 * notes and share controls. A static table numbers the ids 1 to 18, and mapBindings collects them
 * into a nineteen-slot array. The private constructor casts each slot to its view type for the
 * superclass. mDirtyFlags, read and written under the instance lock, marks a binding pass as
 * pending until executeBindings clears it.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.google.android.material.button.MaterialButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * The layout has no variables or expressions; the dirty flags only record whether the first
 * binding pass has run.
 */
public class PodCastDetailBindingImpl extends PodCastDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    // Each id gets a fixed slot from 1 to 18 and slot 0 is reserved for the root, which is why
    // mapBindings is asked for 19 slots; adding an id here means raising that count and adding a
    // cast below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.seriesTitle, 4);
    sViewsWithIds.put(R.id.authorName, 5);
    sViewsWithIds.put(R.id.date, 6);
    sViewsWithIds.put(R.id.divider1, 7);
    sViewsWithIds.put(R.id.mediaContainer, 8);
    sViewsWithIds.put(R.id.buttonPanel, 9);
    sViewsWithIds.put(R.id.playButton, 10);
    sViewsWithIds.put(R.id.downloadButtonContainer, 11);
    sViewsWithIds.put(R.id.downloadButton, 12);
    sViewsWithIds.put(R.id.downloadButtonProgressBar, 13);
    sViewsWithIds.put(R.id.imageDownloadButton, 14);
    sViewsWithIds.put(R.id.notesButton, 15);
    sViewsWithIds.put(R.id.shareButton, 16);
    sViewsWithIds.put(R.id.divider2, 17);
    sViewsWithIds.put(R.id.summary, 18);
  }

  public PodCastDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private PodCastDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments must match the superclass constructor's parameter order, which differs from slot
    // order: the first argument is slot 5 and the last is slot 1. A slot cast to the wrong class
    // throws ClassCastException at construction, while two same-typed slots swapped would go
    // unnoticed.
    super(bindingComponent, root, 0
        , (TextView) bindings[5]
        , (ConstraintLayout) bindings[9]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[6]
        , (View) bindings[7]
        , (View) bindings[17]
        , (MaterialButton) bindings[12]
        , (RelativeLayout) bindings[11]
        , (ProgressBar) bindings[13]
        , (ImageButton) bindings[14]
        , (FragmentContainerView) bindings[8]
        , (MaterialButton) bindings[15]
        , (MaterialButton) bindings[10]
        , (TextView) bindings[4]
        , (MaterialButton) bindings[16]
        , (TextView) bindings[18]
        , (TextView) bindings[3]
        , (View) bindings[1]
        );
    // The root FrameLayout from slot 0 is kept in a private field; it is never passed to the
    // superclass.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Reads the flag under the same lock that invalidateAll and executeBindings use, so the 64-bit
   * value is seen consistently; plain long access is not guaranteed atomic in Java.
   */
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
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * The local field count passed to the superclass is 0, so no observable is registered and there
   * is no change to react to.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No view is written; the pass only clears the flag, which makes hasPendingBindings return
        // false.
        mDirtyFlags = 0;
    }
  }
}
