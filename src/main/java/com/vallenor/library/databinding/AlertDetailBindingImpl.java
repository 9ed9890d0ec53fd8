/*
 * Fills AlertDetailBinding's fields from the inflated view tree and keeps the dirty flag the data
 * binding runtime checks. No variable or observed field is bound, so a rebind only clears the
 * flag: invalidateAll sets it and requests a rebind, executeBindings zeroes it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class AlertDetailBindingImpl extends AlertDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so a new binding reports pending work until its first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  static {
    // Gives each view id its slot in the bindings array; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.alertTitle, 3);
    sViewsWithIds.put(R.id.alertDate, 4);
    sViewsWithIds.put(R.id.alertText, 5);
    sViewsWithIds.put(R.id.alertLink, 6);
  }

  public AlertDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root and the six ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private AlertDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to the base constructor's parameters, e.g. slot 4, alertDate, comes
    // first.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (Button) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (ScrollView) bindings[2]
        , (ProgressBar) bindings[1]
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
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
