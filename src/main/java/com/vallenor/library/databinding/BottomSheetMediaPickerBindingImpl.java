/*
 * Concrete binding for the media picker bottom sheet that finds its views once and passes them to
 * the parent class. mapBindings fills a thirteen-slot array: slot 0 holds the tagged root
 * FrameLayout, and slots 1 to 12 come from the ids in sViewsWithIds. The constructor then casts
 * each slot into its field. With no variables and no observed fields, the dirty flags only mark
 * whether a first bind is still pending.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BottomSheetMediaPickerBindingImpl extends BottomSheetMediaPickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers are fixed for this layout, and changing one means changing the matching
        // cast in the constructor; for example, library_picker at 6 is read as bindings[6] into
        // the RecyclerView field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.vallenor.library.R.id.bottomSheetGrapple, 1);
        sViewsWithIds.put(com.vallenor.library.R.id.title, 2);
        sViewsWithIds.put(com.vallenor.library.R.id.button_layout, 3);
        sViewsWithIds.put(com.vallenor.library.R.id.library_button, 4);
        sViewsWithIds.put(com.vallenor.library.R.id.gif_button, 5);
        sViewsWithIds.put(com.vallenor.library.R.id.library_picker, 6);
        sViewsWithIds.put(com.vallenor.library.R.id.search, 7);
        sViewsWithIds.put(com.vallenor.library.R.id.searchInput, 8);
        sViewsWithIds.put(com.vallenor.library.R.id.giphy_picker, 9);
        sViewsWithIds.put(com.vallenor.library.R.id.library_access_layout, 10);
        sViewsWithIds.put(com.vallenor.library.R.id.status_label, 11);
        sViewsWithIds.put(com.vallenor.library.R.id.request_library_access, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public BottomSheetMediaPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private BottomSheetMediaPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, which matches onFieldChange returning false for every
        // call.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.giphy.sdk.ui.views.GiphyGridView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Done after mapBindings has used the views' tags and after the root's tag was cleared
        // above, so a later bind on the same root returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now; executePendingBindings can force
        // it sooner.
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
