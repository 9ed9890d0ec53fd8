/*
 * A dialog sheet whose content area shows one account screen at a time as a child fragment.
 * showContent either pushes a screen onto the child back stack or clears the stack and replaces
 * the whole content. A call made before the view exists is kept and replayed in onViewCreated.
 * back pops one screen, or dismisses the sheet when none is left below. The expanded flag from
 * newInstance decides in onStart whether the sheet opens fully expanded.
 */
package com.vallenor.library.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.fragment.AbstractBottomSheetDialogFragment

/**
 * The user bottom sheet of ChurchActivity.openUserBottomSheet: holds the account screens (sign in,
 * profile, my details, giving history), one above the other.
 */
class UserBottomSheetFragment : AbstractBottomSheetDialogFragment<AbstractArea, ChurchActivity>() {

    /**
     * Only the latest call made before the view exists is kept; an earlier one is overwritten.
     */
    private var pending: Fragment? = null
    private var pendingAddToBackStack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pending?.let { showContent(it, pendingAddToBackStack) }
        // Cleared after the replay so that a recreated view does not show the same screen again.
        pending = null
    }

    override fun onStart() {
        super.onStart()
        // requireArguments needs the bundle that newInstance sets.
        if (requireArguments().getBoolean(ARG_EXPANDED)) {
            (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /** Shows a screen in the sheet: above the shown one (back returns to it) or in place of all. */
    fun showContent(fragment: Fragment, addToBackStack: Boolean) {
        if (view == null) {
            pending = fragment
            pendingAddToBackStack = addToBackStack
            return
        }
        if (!addToBackStack) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry, so the
            // new screen becomes the bottom one and back then closes the sheet.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val transaction = childFragmentManager.beginTransaction().replace(R.id.user_bottom_sheet_content, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /** Back: the screen below, or closes the sheet. */
    fun back() {
        // For example, sign-in pushed over the splash gives a count of 1, so back returns to the
        // splash; at a count of 0 the sheet closes.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    companion object {
        const val TAG = "UserBottomSheet"
        private const val ARG_EXPANDED = "expanded"

        @JvmStatic
        fun newInstance(expanded: Boolean) = UserBottomSheetFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_EXPANDED, expanded) }
        }
    }
}
