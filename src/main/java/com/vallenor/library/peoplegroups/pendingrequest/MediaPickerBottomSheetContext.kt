/*
 * Drives a bottom sheet that hosts a media picker fragment in the given FrameLayout.
 * showMediaPicker swaps in a fresh fragment and, once that transaction commits, sizes the sheet
 * and opens it half or fully, or hides it if it already sits in that state. A pick arrives through
 * fragmentSelected, which publishes it in draftedMedia and closes the sheet.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.chats.mediapicker.MediaPickerFragment
import com.vallenor.library.util.DeviceUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MediaPickerBottomSheetContext(val parent: FrameLayout)
    : MediaPickerFragment.MediaPickerFragmentCallback {

    companion object {
        private val TAG = MediaPickerBottomSheetContext::class.java.simpleName
        private const val DEBUG = false
    }

    var showAsHorizontal: Boolean = false
    private var single: Boolean = false

    /**
     * BottomSheetBehavior.from throws unless parent is a child of a CoordinatorLayout and has a
     * BottomSheetBehavior set on it, so the layout must provide both.
     */
    private val bottomSheetBehavior = BottomSheetBehavior.from(parent)
    /**
     * Holds the last picked item; values are set with postValue, so observers see them on the main
     * thread.
     */
    val draftedMedia = MutableLiveData<LibraryItemDataModel>()

    private var mMediaPickerFragment: MediaPickerFragment? = null

    init {
        // Starts hidden so nothing shows until showMediaPicker is called.
        hideMediaPicker()

        bottomSheetBehavior.addBottomSheetCallback(object  : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (DEBUG) Log.i(TAG, "media picker panel state changed $newState")
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (DEBUG) Log.i(TAG, "media picker panel sliding $slideOffset")
            }
        })
    }

    override fun fragmentSelected(libraryItem: LibraryItemDataModel) {
        draftedMedia.postValue(libraryItem)
        hideMediaPicker()
    }

    fun hideMediaPicker() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun onBackPressed(): Boolean {
        // Returns true when the back press was used to hide a visible sheet, so the caller should
        // stop there.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            hideMediaPicker()
            return true
        }
        return false
    }

    fun showMediaPicker(activity: LibAbstractActivity<*>, args: Bundle?) {
        val inChat = args?.getString(LibApplication.XTRA_ENTRY_ID)?.isNotBlank() == true
        val single = args?.getString("XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID")?.isNotBlank() == true

        // opened from an entry without a specific request: half expanded, otherwise fully expanded
        val state = if (inChat && !single) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_EXPANDED

        // Acts as a toggle: args with a non-blank entry id and no request id target
        // STATE_HALF_EXPANDED, and a second call while the sheet is half expanded hides it
        // instead.
        if (bottomSheetBehavior.state != state) {
            mMediaPickerFragment = MediaPickerFragment.getInstance(args)
            mMediaPickerFragment?.panelContext = this
            activity.supportFragmentManager
                .beginTransaction()
                .replace(R.id.bottom_sheet_media_picker_content, mMediaPickerFragment!!)
                .runOnCommit {
                    val height = DeviceUtil.getDisplayHeight(LibApplication.getInstance())
                    // Runs after the new fragment is in place; a reported display height of 2000
                    // gives a peek height of 1500, and turning off fit-to-contents lets
                    // STATE_HALF_EXPANDED act as its own stop.
                    bottomSheetBehavior.peekHeight = (height * 0.75).toInt()
                    bottomSheetBehavior.isFitToContents = false
                    bottomSheetBehavior.skipCollapsed = true
                    bottomSheetBehavior.state = state
                }
                .commit()
        } else {
            hideMediaPicker()
        }
    }

    interface SupportsMediaPickerPanel {
        val mediaPickerBottomSheetContext: MediaPickerBottomSheetContext
    }
}
