/*
 * Concrete binding for fragment_chat_room that also owns the binding of an included member-list
 * layout. The static block describes a twenty-slot array in which slot 1 includes
 * merge_group_list_member_list, whose binding goes in slot 3, and the other ids map to fixed
 * slots. mapBindings fills the array and the constructor casts each slot into a field. A
 * whole-object change of the included binding sets dirty flag 0x1, while invalidateAll sets 0x2.
 * Invalidation, pending checks, the lifecycle owner and execution are each passed on to the nested
 * binding, so the two stay in step.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;

public class ChatRoomBindingImpl extends ChatRoomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity 20 matches the slot count given to mapBindings; the include entry says the
        // view in slot 1 holds the merge_group_list_member_list layout, whose binding goes into
        // slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1, 
            new String[] {"merge_group_list_member_list"},
            new int[] {3},
            new int[] {com.vallenor.library.R.layout.merge_group_list_member_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.vallenor.library.R.id.emoji_popup_container, 2);
        sViewsWithIds.put(com.vallenor.library.R.id.toolbar, 4);
        sViewsWithIds.put(android.R.id.title, 5);
        sViewsWithIds.put(com.vallenor.library.R.id.group_banner, 6);
        sViewsWithIds.put(com.vallenor.library.R.id.imageView, 7);
        sViewsWithIds.put(com.vallenor.library.R.id.members_grid, 8);
        sViewsWithIds.put(com.vallenor.library.R.id.drawer_button, 9);
        sViewsWithIds.put(com.vallenor.library.R.id.messages_list, 10);
        sViewsWithIds.put(com.vallenor.library.R.id.unread_button, 11);
        sViewsWithIds.put(com.vallenor.library.R.id.typing, 12);
        sViewsWithIds.put(com.vallenor.library.R.id.divider, 13);
        sViewsWithIds.put(com.vallenor.library.R.id.edit_area, 14);
        sViewsWithIds.put(com.vallenor.library.R.id.media_list, 15);
        sViewsWithIds.put(com.vallenor.library.R.id.addMediaButton, 16);
        sViewsWithIds.put(com.vallenor.library.R.id.send_button, 17);
        sViewsWithIds.put(com.vallenor.library.R.id.newText, 18);
        sViewsWithIds.put(com.vallenor.library.R.id.text_input, 19);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ChatRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ChatRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, the single one being the included membersList at
        // local field id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.view.View) bindings[13]
            , (android.widget.Button) bindings[9]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.vallenor.library.databinding.GroupListMembersListBinding) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[19]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[11]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // membersPanel is an include parent found by tag rather than by id, so its tag is cleared
        // here as well as the root's.
        this.membersPanel.setTag(null);
        // Links membersList to this binding, so a rebind it requests is scheduled through this
        // binding instead of on its own.
        setContainedBinding(this.membersList);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the nested binding too, so invalidateAll leaves every part of the tree
        // marked for rebinding.
        membersList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, because executeBindings runs
        // it.
        if (membersList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so both bindings follow the same lifecycle.
        membersList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMembersList((com.vallenor.library.databinding.GroupListMembersListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMembersList(com.vallenor.library.databinding.GroupListMembersListBinding MembersList, int fieldId) {
        // Only a whole-object change (BR._all) marks flag 0x1, and any other field id returns
        // false. For example, after construction the flags are 0x2, and such a change makes them
        // 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing first means that a change reported while the nested binding runs sets a
            // flag again instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the nested binding's pending bindings in this same pass instead of waiting for its
        // own scheduled rebind.
        executeBindingsOn(membersList);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): membersList
        flag 1 (0x2L): null
        flag mapping end*/
}
