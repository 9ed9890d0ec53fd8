package com.vallenor.library.peoplegroups.pendingrequest

import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.util.DeviceUtil

/**
 * Drives the bottom sheet hosting PendingRequestsFragment, the join requests of the groups the
 * user leads. parent must be a BottomSheetBehavior child of a CoordinatorLayout.
 */
class PendingRequestBottomSheetContext(val parent: FrameLayout) {

    companion object {
        private val TAG = PendingRequestBottomSheetContext::class.java.simpleName
        private const val DEBUG = false
    }

    private val bottomSheetBehavior = BottomSheetBehavior.from(parent)

    init {
        hidePendingRequest()
    }

    fun hidePendingRequest() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /** Returns true only when the press closed an open sheet. */
    fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            hidePendingRequest()
            return true
        }
        return false
    }

    fun showPendingRequests(activity: LibAbstractActivity<*>, args: Bundle?) {
        activity.supportFragmentManager
            .beginTransaction()
            .replace(R.id.bottom_sheet_peoplegroups_requests_content, PendingRequestsFragment.getInstance(args))
            .runOnCommit {
                bottomSheetBehavior.peekHeight = (DeviceUtil.getDisplayHeight(LibApplication.getInstance()) * 0.75).toInt()
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            .commit()
    }

    /** Implemented by activities that own a pending-requests sheet. */
    interface SupportsPendingRequestPanel {
        val pendingRequestBottomSheetContext: PendingRequestBottomSheetContext
    }
}
