/*
 * Shows the media picker as a paged grid of a camera cell plus image, video and GIPHY items. The
 * paging library hands pages of LibraryItemDataModel to the adapter, which diffs them with
 * DIFF_CALLBACK. Each bound cell shows a thumbnail and, for videos with a known duration, a
 * duration chip. Taps are routed back to the owning fragment.
 */
package com.vallenor.library.chats.mediapicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.R
import com.vallenor.library.chats.ChatRoomMediaListAdapter
import com.google.android.material.chip.Chip

/**
 * The fragment receives every tap through selectCamera, selectMedia or showTooBigAlert.
 */
class MediaPickerLibraryAdapter(
    val fragment: MediaPickerFragment
): PagedListAdapter<LibraryItemDataModel, MediaPickerLibraryAdapter.ViewHolder>(
    DIFF_CALLBACK
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LibraryItemDataModel>() {

            override fun areItemsTheSame(oldItem: LibraryItemDataModel,
                                         newItem: LibraryItemDataModel) : Boolean {
                // Identity needs the same type plus that type's key: the single CAMERA cell always
                // matches, IMAGE and VIDEO by uri, GIPHY by url.
                return oldItem.mediaType == newItem.mediaType
                        && when (oldItem.mediaType) {
                    MediaCellType.CAMERA -> true
                    MediaCellType.IMAGE, MediaCellType.VIDEO -> oldItem.imageUri == newItem.imageUri
                    MediaCellType.GIPHY -> oldItem.giphyUrl == newItem.giphyUrl
                    else -> false
                }
            }

            // Contents count as equal whenever identity does, so a new thumbnail or size under the
            // same key does not rebind the cell. UNKNOWN cells fall to the else branch and never
            // match.
            override fun areContentsTheSame(oldItem: LibraryItemDataModel,
                                            newItem: LibraryItemDataModel) : Boolean {
                return areItemsTheSame(oldItem, newItem)
            }
        }
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var image: ImageView
        var durationLabel: Chip

        init {
            image = itemView.findViewById(R.id.image)
            durationLabel = itemView.findViewById(R.id.duration_label)
            // The position is read at tap time, so a recycled holder reports the item it now
            // shows.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The camera cell is known by its item type (there is none without a camera).
            if (getItem(this.absoluteAdapterPosition)?.mediaType == MediaCellType.CAMERA) {
                fragment.selectCamera()
            }
            else {
                // A null item, such as an unloaded placeholder, does nothing. An unknown size
                // counts as too big, so only an item with a known size within the limit reaches
                // selectMedia.
                getItem(this.absoluteAdapterPosition)?.let { item ->
                    if (item.size == null || item.size > 26214400) {
                        fragment.showTooBigAlert()
                    }
                    else {
                        fragment.selectMedia(item)
                    }
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.listitem_media_library, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are reused, so every branch resets the image and the label. A null item takes
        // the run branch and is cleared.
        getItem(position)?.let {
            if (it.mediaType == MediaCellType.CAMERA) {
                holder.image.setImageResource(R.drawable.ic_camera_media_icon)
                // CENTER keeps the camera icon at its own size rather than cropping it.
                holder.image.scaleType = ImageView.ScaleType.CENTER
                holder.durationLabel.visibility = View.GONE
            }
            else {
                getItem(position)?.let {
                    holder.image.setImageBitmap(it.thumbnail)
                    holder.image.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Only a video with a known duration shows the chip.
                    if (it.mediaType == MediaCellType.VIDEO && it.duration !== null) {
                        holder.durationLabel.visibility = View.VISIBLE
                        holder.durationLabel.text = ChatRoomMediaListAdapter.timeStampFromMilliseconds(it.duration)
                    }
                    else {
                        holder.durationLabel.visibility = View.GONE
                    }
                }
            }
        }?: run {
            holder.image.setImageBitmap(null)
            holder.durationLabel.visibility = View.GONE
        }
    }
}
