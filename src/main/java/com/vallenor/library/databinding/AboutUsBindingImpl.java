/*
 * Concrete binding for fragment_about_us that locates the layout's views once and hands them to
 * the parent class. mapBindings walks the root and fills a nine-slot array. Views found by id go
 * into the slots given in sViewsWithIds, and slots 0 and 1 hold the tagged FrameLayout and
 * LinearLayout; the constructor then casts each slot into its field. The layout has no variables
 * or observed fields, so the dirty-flag cycle only marks a bind as pending and then clears it.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class AboutUsBindingImpl extends AboutUsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 0 and 1 are absent because
        // those two containers are found by tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.vallenor.library.R.id.churchName, 2);
        sViewsWithIds.put(com.vallenor.library.R.id.churchAddress, 3);
        sViewsWithIds.put(com.vallenor.library.R.id.mapContainer, 4);
        sViewsWithIds.put(com.vallenor.library.R.id.callButton, 5);
        sViewsWithIds.put(com.vallenor.library.R.id.servicesButton, 6);
        sViewsWithIds.put(com.vallenor.library.R.id.websiteButton, 7);
        sViewsWithIds.put(com.vallenor.library.R.id.churchDescription, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public AboutUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AboutUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (com.vallenor.library.view.NoChildEventsLinearLayout) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            );
        // Clears the tag that mapBindings used to find this view, so the view no longer carries
        // it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so a later bind on the same root returns this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones and the constructor sets it to 0x1, so this stays
            // true until executeBindings has run once.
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
