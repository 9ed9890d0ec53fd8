/*
 * Completes EventDetailBinding for an inflated fragment_event_detail tree by mapping its views
 * into twelve slots and handing ten of them to the parent constructor. The other two slots hold
 * the root RelativeLayout and an inner LinearLayout. It keeps these two privately only to clear
 * their tags. A dirty flag starts out pending, is set again by invalidateAll and is reset by
 * executeBindings, which does no other work because the binding stores no variables.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.NoChildEventsLinearLayout;
import com.google.android.material.button.MaterialButton;

public class EventDetailBindingImpl extends EventDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * Slot 1 of the mapped views; it has no entry in sViewsWithIds and is kept here only so its tag
   * can be cleared.
   */
  @NonNull
  private final LinearLayout mboundView1;

  /**
   * -1 sets every bit, so pending bindings are reported until executeBindings() clears them.
   */
  private long mDirtyFlags = -1L;

  static {
    // The ids start at slot 2 because slots 0 and 1 go to the root RelativeLayout and the inner
    // LinearLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 2);
    sViewsWithIds.put(R.id.content, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.icon, 5);
    sViewsWithIds.put(R.id.date, 6);
    sViewsWithIds.put(R.id.add_to_calendar_button, 7);
    sViewsWithIds.put(R.id.register_button, 8);
    sViewsWithIds.put(R.id.eventDescription, 9);
    sViewsWithIds.put(R.id.eventMapBorder, 10);
    sViewsWithIds.put(R.id.direction, 11);
  }

  public EventDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: the root, the inner LinearLayout and the ten ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private EventDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reorders the slots into the alphabetical parameter order; for example,
    // add_to_calendar_button sits in slot 7 but is passed as the first view argument.
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[7]
        , (ScrollView) bindings[3]
        , (TextView) bindings[6]
        , (TextView) bindings[11]
        , (TextView) bindings[9]
        , (NoChildEventsLinearLayout) bindings[10]
        , (ImageView) bindings[5]
        , (MaterialButton) bindings[8]
        , (TextView) bindings[4]
        , (View) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    // Both unlisted containers have their tags cleared before setRootTag stores this binding on
    // root.
    this.mboundView1.setTag(null);
    setRootTag(root);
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
    // requestRebind schedules executeBindings instead of running it immediately.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Reports success without storing anything, whatever variableId is passed.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

}
