/*
 * Connects the prayer wall post screen to its binding. A static table gives the eight identified
 * views slots 1 to 8, and mapBindings fills a nine-slot array from the inflated tree. The private
 * constructor casts each slot for the superclass and keeps the FrameLayout root from slot 0.
 * mDirtyFlags, under the instance lock, records whether the scheduled binding pass has yet to run.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
public class PrayerWallPostDetailBindingImpl extends PrayerWallPostDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    // Slot 0 is left for the root, so eight ids need the size 9 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.author, 3);
    sViewsWithIds.put(R.id.date, 4);
    sViewsWithIds.put(R.id.body, 5);
    sViewsWithIds.put(R.id.prayCount, 6);
    sViewsWithIds.put(R.id.prayButton, 7);
    sViewsWithIds.put(R.id.comments, 8);
  }

  public PrayerWallPostDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private PrayerWallPostDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: author is slot 3, body 5,
    // comments 8, content 2, date 4, prayButton 7, prayCount 6 and waitSpinnerProgressBar 1. A
    // slot cast to the wrong view class throws ClassCastException here.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[8]
        , (ScrollView) bindings[2]
        , (TextView) bindings[4]
        , (Button) bindings[7]
        , (TextView) bindings[6]
        , (ProgressBar) bindings[1]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the first pass as pending and schedules it, so hasPendingBindings stays true until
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
        mDirtyFlags = 1L;
    }
    // Runs after the flag is set and outside the lock; it asks ViewDataBinding to schedule
    // executeBindings instead of running it inside this call.
    requestRebind();
  }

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
        mDirtyFlags = 0;
    }
  }
}
