/*
 * Maps a fragment_group_other_detail view tree into a ten-slot array and passes nine of its views
 * to OtherGroupDetailBinding; slot 0, the root, is kept here as a ScrollView. The layout binds no
 * data, so the class keeps one flag, mDirtyFlags, which invalidateAll sets in the constructor,
 * executeBindings clears and hasPendingBindings reads.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class OtherGroupDetailBindingImpl extends OtherGroupDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ScrollView mboundView0;

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 9 follow the layout id order; with the root in slot 0, the array needs 10
    // entries.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.description, 2);
    sViewsWithIds.put(R.id.status, 3);
    sViewsWithIds.put(R.id.joinButton, 4);
    sViewsWithIds.put(R.id.requestsHeader, 5);
    sViewsWithIds.put(R.id.requestsList, 6);
    sViewsWithIds.put(R.id.eventsList, 7);
    sViewsWithIds.put(R.id.membersList, 8);
    sViewsWithIds.put(R.id.editButton, 9);
  }

  public OtherGroupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private OtherGroupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in superclass parameter order, giving the sequence 2, 9, 7, 4, 8, 5, 6, 3, 1;
    // for example, eventsList takes slot 7 and membersList takes slot 8.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (Button) bindings[9]
        , (LinearLayout) bindings[7]
        , (Button) bindings[4]
        , (LinearLayout) bindings[8]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        );
    // The root here is a ScrollView, unlike the LinearLayout roots of the list item bindings.
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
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
