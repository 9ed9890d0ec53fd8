/*
 * Fills BibleBinding's four views from the inflated tree and keeps one dirty flag for the data
 * binding runtime. The layout has no bound variables, so executeBindings just clears the flag that
 * invalidateAll sets before asking for a rebind, and hasPendingBindings reads it under the same
 * lock.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;

public class BibleBindingImpl extends BibleBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits are set at start, so the first hasPendingBindings returns true.
   */
  private long mDirtyFlags = -1L;

  static {
    // Maps each id to a slot; slot 0 is the root, so the ids take 1 to 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header, 1);
    sViewsWithIds.put(R.id.pager, 2);
    sViewsWithIds.put(R.id.versesScroll, 3);
    sViewsWithIds.put(R.id.verses, 4);
  }

  public BibleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private BibleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reordered to the base parameters: header is slot 1, pager 2, verses 4, versesScroll 3.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (ViewPager2) bindings[2]
        , (TextView) bindings[4]
        , (ScrollView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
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
      // Claims every variable id as handled while keeping none.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
