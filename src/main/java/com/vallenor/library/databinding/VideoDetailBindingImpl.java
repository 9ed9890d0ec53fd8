/*
 * Connects the fragment_video_detail views to VideoDetailBinding by mapping each view id to a slot
 * in an array of found views. It then hands those slots to the parent constructor in that
 * constructor's field order. The constructor marks the binding dirty, and executeBindings clears
 * the flag on its first pass. setVariable and onFieldChange leave the views as they are, and
 * hasPendingBindings reports true until that first pass has run.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * The layout has no variables or expressions; the dirty flags only record whether the first
 * binding pass has run.
 */
public class VideoDetailBindingImpl extends VideoDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Gives slot numbers 1 to 7 to the views with ids. Slot 0 is the root layout, which has no entry
   * here.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.image, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.date, 5);
    sViewsWithIds.put(R.id.playButton, 6);
    sViewsWithIds.put(R.id.summary, 7);
  }

  public VideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and fills an array of 8 slots: the root at 0 and the seven
    // views with ids at the numbers from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private VideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots follow the parent constructor's parameter order, not the slot order. For example
    // slot 2 (content) comes first and slot 1 (the spinner) comes last. A wrong index would put
    // the wrong view in a field or fail the cast.
    super(bindingComponent, root, 0
        , (ScrollView) bindings[2]
        , (TextView) bindings[5]
        , (ImageView) bindings[3]
        , (MaterialButton) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (ProgressBar) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidateAll sets the dirty flag and asks for a rebind, so hasPendingBindings is true until
    // executeBindings has run once.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts. After construction the value is 1 until executeBindings sets
        // it to 0.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // There is only one flag bit, for the first pass, so invalidateAll sets exactly 1.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Returns true for every id, so callers see every variable as accepted, though none is
      // stored.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is written to the views. The pass only resets the dirty flag, after which
        // hasPendingBindings returns false.
        mDirtyFlags = 0;
    }
  }
}
