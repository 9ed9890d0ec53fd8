/*
 * Builds a ChatsBinding from an inflated activity_apps_chats tree. mapBindings gathers the views
 * into five slots, the parent constructor stores them, and a dirty flag starts out pending. No
 * variable is stored and no field is observed, so executeBindings only resets that flag.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vallenor.library.R;

public class ChatsBindingImpl extends ChatsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * -1 marks every bit dirty, so the binding reports pending work until executeBindings() runs.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers do not follow the field order; the private constructor reorders them, so slot 1
    // becomes bottomSheetPeoplegroupsRequests, the second view parameter.
    sViewsWithIds.put(R.id.bottom_sheet_peoplegroups_requests, 1);
    sViewsWithIds.put(R.id.bottom_sheet_media_picker, 2);
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 3);
    sViewsWithIds.put(R.id.content, 4);
  }

  public ChatsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ChatsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 has no id entry; it is the root, cast to CoordinatorLayout for the coordinator field.
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (View) bindings[1]
        , (FragmentContainerView) bindings[4]
        , (CoordinatorLayout) bindings[0]
        , (View) bindings[3]
        );
    // No separate root field is kept, because coordinator is itself the root view.
    this.coordinator.setTag(null);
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
    // Schedules executeBindings; until it runs, hasPendingBindings returns true.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable,
      int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the only work, since nothing in this layout is bound to data.
        mDirtyFlags = 0;
    }
  }

}
