/*
 * Lets a chat pick an attachment from one bottom sheet with two tabs: a three-column grid of
 * device media loaded by MediaPickerViewModel, and a Giphy search grid. Giphy picks and camera
 * shots each become a LibraryItemDataModel passed to selectMedia, which drops it while
 * panelContext is null; the library adapter receives this fragment. The binding exists only
 * between onCreateView and onDestroyView, so both tab switches return early once the view is gone.
 * Library access is rechecked every time the library tab is shown, including after any permission
 * answer.
 */
package com.vallenor.library.chats.mediapicker

import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GPHGridCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vallenor.library.R
import com.vallenor.library.chats.media.MediaPickerViewModel
import com.vallenor.library.databinding.BottomSheetMediaPickerBinding
import com.vallenor.library.util.DeviceUtil

/**
 * The media picker of a chat: the device's images and videos (with a camera cell), or a GIF
 * search. The chosen item goes to panelContext.
 */
class MediaPickerFragment : Fragment() {

    interface MediaPickerFragmentCallback {
        fun fragmentSelected(libraryItem: LibraryItemDataModel)
    }

    companion object {
        private val TAG = MediaPickerFragment::class.java.simpleName
        private const val DEBUG = false

        fun getInstance(args: Bundle?): MediaPickerFragment = MediaPickerFragment().apply { arguments = args }
    }

    var panelContext: MediaPickerFragmentCallback? = null

    /**
     * Null outside the view's lifetime; both tab switches check it before touching views.
     */
    private var binding: BottomSheetMediaPickerBinding? = null
    private lateinit var viewModel: MediaPickerViewModel
    /**
     * The MediaStore entry made for the pending camera shot, read back in the takePicture
     * callback.
     */
    private var cameraUri: Uri? = null

    /**
     * Registered as a field, since result launchers must exist before the fragment starts;
     * whatever the answer, the library tab is redrawn to match the current access.
     */
    private val requestAccess = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { showLibrary() }

    /**
     * taken is true only when the camera saved a photo to the uri; it then becomes an IMAGE item
     * whose only non-empty value is that uri.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = cameraUri
        if (taken && uri != null) {
            selectMedia(LibraryItemDataModel(MediaCellType.IMAGE, 0L, uri, null, null, null, 0L, null, null))
        }
    }

    /** Builds the picker's view model, which takes the content resolver. */
    private class Factory(val app: Application, val resolver: ContentResolver) : ViewModelProvider.Factory {
        /**
         * The unchecked cast holds because this fragment only asks the factory for
         * MediaPickerViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MediaPickerViewModel(app, resolver) as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = BottomSheetMediaPickerBinding.inflate(inflater, container, false)
        binding = b
        val app = requireActivity().application
        viewModel = ViewModelProvider(this, Factory(app, app.contentResolver))[MediaPickerViewModel::class.java]
        val adapter = MediaPickerLibraryAdapter(this)
        b.libraryPicker.layoutManager = GridLayoutManager(requireContext(), 3)
        b.libraryPicker.adapter = adapter
        // Loading starts before observing; the observer then gets the latest list once the view
        // lifecycle is active.
        viewModel.loadMedia()
        viewModel.mediaList.observe(viewLifecycleOwner) { adapter.submitList(it) }

        b.libraryButton.setOnClickListener { showLibrary() }
        b.gifButton.setOnClickListener { showGifs() }
        b.requestLibraryAccess.setOnClickListener {
            // From API 33 images and videos need their own read permissions; earlier releases use
            // the single external-storage one.
            requestAccess.launch(if (Build.VERSION.SDK_INT >= 33)
                arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        }
        b.giphyPicker.callback = object : GPHGridCallback {
            override fun contentDidUpdate(resultCount: Int) {}
            override fun didSelectMedia(media: Media) {
                // A pick without an original rendition is ignored.
                val gif = media.images.original ?: return
                // The item holds the GIF url and the original's width and height as doubles, with
                // no content uri.
                selectMedia(LibraryItemDataModel(MediaCellType.GIPHY, 0L, null, gif.gifUrl, null, null, 0L,
                    gif.width.toDouble(), gif.height.toDouble()))
            }
        }
        // Only the keyboard's search action runs a query; returning false leaves other actions to
        // their default handling.
        b.searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                b.giphyPicker.content = GPHContent.searchQuery(v.text.toString())
                DeviceUtil.hideSoftKeyboard(activity)
                true
            } else false
        }
        showLibrary()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showLibrary() {
        val b = binding ?: return
        // Without access the request layout shows along with the grid.
        val access = DeviceUtil.hasPhotoLibraryAccess(requireContext())
        b.libraryAccessLayout.visibility = if (access) View.GONE else View.VISIBLE
        b.libraryPicker.visibility = View.VISIBLE
        b.search.visibility = View.GONE
        b.giphyPicker.visibility = View.GONE
        // With access, invalidating the current data source makes the paged list reload, so newly
        // granted or added media appear.
        if (access) viewModel.mediaList.value?.dataSource?.invalidate()
    }

    private fun showGifs() {
        val b = binding ?: return
        b.libraryAccessLayout.visibility = View.GONE
        b.libraryPicker.visibility = View.GONE
        b.search.visibility = View.VISIBLE
        b.giphyPicker.visibility = View.VISIBLE
    }

    /** Takes a photo into a new MediaStore image. */
    fun selectCamera() {
        // A new JPEG entry in shared images gives the camera a target to write to.
        val values = ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") }
        cameraUri = requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // A failed insert leaves cameraUri null and the camera unopened.
        cameraUri?.let { takePicture.launch(it) }
    }

    fun showTooBigAlert() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.media_picker_too_big)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun selectMedia(item: LibraryItemDataModel) {
        panelContext?.fragmentSelected(item)
    }
}
