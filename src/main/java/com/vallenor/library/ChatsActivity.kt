package com.vallenor.library

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.chats.ChatRoomFragment
import com.vallenor.library.chats.ChatsListFragment
import com.vallenor.library.chats.ChatsListViewModel
import com.vallenor.library.databinding.ChatsBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.peoplegroups.pendingrequest.MediaPickerBottomSheetContext
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestBottomSheetContext
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * This activity shows either the chats list or a single chat room.
 */
class ChatsActivity : LibAbstractActivity<LibApplication>(),
                      LibAbstractActivity.PortraitOnlyActivity,
                      PendingRequestBottomSheetContext.SupportsPendingRequestPanel {

    // Private members.

    private lateinit var binding         : ChatsBinding
    private          var fragment        : AbstractFragment<ChatsArea, ChatsActivity>? = null

    // Public properties.

    lateinit var viewModel       : ChatsListViewModel
    override   lateinit var pendingRequestBottomSheetContext : PendingRequestBottomSheetContext
    lateinit var mediaPickerBottomSheetContext: MediaPickerBottomSheetContext


    companion object {
        private val TAG   = ChatsActivity::class.java.simpleName
        private const val DEBUG = false

    }


    override fun finish() {
        super.finish()
        // Called after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }


    fun hideMediaPicker() {
        mediaPickerBottomSheetContext.hideMediaPicker()
    }


    fun hidePendingRequest() {
        pendingRequestBottomSheetContext.hidePendingRequest()
    }


    /**
     * Order matters: an open bottom sheet closes first, then the current fragment may consume the
     * press, and only then does the activity handle it.
     */
    override fun onBackPressed() {

        // Notify all in-page sheet views that we got a on back pressed callback.
        // If any of the sheets views were showing, it will be hidden and we do nothing else.

        if (pendingRequestBottomSheetContext.onBackPressed()) return
        if (mediaPickerBottomSheetContext.onBackPressed()) return

        // Pass to sub-fragment to see if it has something else it needs done first.

        if (fragment?.onBackPressed() == true) return

        // Pass to base class.

        super.onBackPressed()
    }


    /**
     * Called after the activity has been created.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)

        // The enter transition stays on hold until it is started again.
        postponeEnterTransition() // Wait for the fragments to layout.

        binding  = ChatsBinding.inflate(layoutInflater)

        // Both sheet contexts are assigned here because onBackPressed reads them unconditionally.
        pendingRequestBottomSheetContext = PendingRequestBottomSheetContext(binding.bottomSheetPeoplegroupsRequests as FrameLayout)
        mediaPickerBottomSheetContext    = MediaPickerBottomSheetContext(binding.bottomSheetMediaPicker as FrameLayout)

        setContentView(binding.root)

        // Determine which fragment to create.

        val entryId  = intent.getStringExtra(LibApplication.XTRA_ENTRY_ID)?.takeUnless { it.isBlank() }
        // A blank entry id counts as missing, so the chats list is shown.
        val fragment = if (entryId != null) {
            ChatRoomFragment.getInstance(intent.extras)
        } else {
            ChatsListFragment.getInstance(intent.extras)
        }

        setContent(fragment, addToBackHistory = false)
    }


    override fun setArea(newArea: AbstractArea) {
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

        // Both the list and the room are started with the area extra.
        if (intent.hasExtra(LibApplication.XTRA_AREA_ID)) {
            super.setArea(newArea)

            if (area is ChatsArea) {
                val factory = ChurchDependantViewModelFactory(application!!, church)
                viewModel = ViewModelProvider(this, factory)[ChatsListViewModel::class.java]
                // RUNNING shows the spinner; every other status, including null, hides it.
                viewModel.networkStatus.observe(this) { status ->
                    if (status == NetworkState.Status.RUNNING) {
                        binding.waitSpinnerProgressBar.visibility = View.VISIBLE
                    } else {
                        binding.waitSpinnerProgressBar.visibility = View.GONE
                    }
                }
            }

        }
    }


    fun <T: AbstractFragment<ChatsArea, ChatsActivity>> setContent(fragment: T, addToBackHistory: Boolean, afterCommit: Runnable? = null) {
        // Stored before the commit, so back presses reach the new fragment even before the
        // asynchronous transaction runs.
        this.fragment = fragment

        // Setup and commit a transaction.

        val transaction = supportFragmentManager.beginTransaction()
        // Only back-stack entries animate; on pop the old fragment slides out and the revealed one
        // has no animation.
        if (addToBackHistory) {
            transaction
                .setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, 0, R.anim.slide_out_right)
                .replace(R.id.content, fragment)
                .addToBackStack(null)
        } else {
            // On fragment top-level changes, remove all current fragments.
            for (frag in supportFragmentManager.fragments) {
                transaction.remove(frag)
            }
            transaction
                .replace(R.id.content, fragment)
        }

        if (afterCommit != null) {
            // Runs once the transaction has been applied, since commit() only schedules it.
            transaction.runOnCommit(afterCommit)
        }

        transaction.commit()
    }


    fun showMediaPicker() {
        mediaPickerBottomSheetContext.showMediaPicker(this, intent.extras)
    }


    fun showPendingRequest() {
        pendingRequestBottomSheetContext.showPendingRequests(this, intent.extras)
    }


}
