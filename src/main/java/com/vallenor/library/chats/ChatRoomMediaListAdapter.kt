/*
 * Shows the media drafted for the next message in a room, one row per item of the list given to
 * setDataList. Each row picks its image source in order: a GIF from the giphy URL, a ready
 * thumbnail bitmap, or else the image URI through Glide. A tap on remove posts null to the
 * activity's draftedMedia.
 */
package com.vallenor.library.chats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.vallenor.library.ChatsActivity
import com.vallenor.library.R
import com.vallenor.library.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.chats.mediapicker.MediaCellType
import java.util.concurrent.TimeUnit

/** The drafted media of the room's message: its preview, a video's length, and a remove mark. */
class ChatRoomMediaListAdapter(private val ctx: ChatsActivity, private val fragment: ChatRoomFragment) :
    RecyclerView.Adapter<ChatRoomMediaListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val duration: Chip = view.findViewById(R.id.duration_label)
        val remove: TextView = view.findViewById(R.id.remove)
    }

    private var items: List<LibraryItemDataModel> = listOf()

    fun setDataList(list: ArrayList<LibraryItemDataModel>) {
        // The caller's list becomes the data as it is, and notifyDataSetChanged redraws every row.
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_chat_draft_media, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The order of the cases matters: a GIPHY item goes to the GIF loader even when it also
        // has a thumbnail.
        when {
            item.mediaType == MediaCellType.GIPHY -> Glide.with(fragment).asGif().load(item.giphyUrl).into(holder.image)
            item.thumbnail != null -> holder.image.setImageBitmap(item.thumbnail)
            else -> Glide.with(fragment).load(item.imageUri).into(holder.image)
        }
        // Only a VIDEO item with a duration shows the chip; every other row hides it, so a
        // recycled row drops its old label.
        holder.duration.visibility = if (item.mediaType == MediaCellType.VIDEO && item.duration != null) View.VISIBLE else View.GONE
        // The text is set whenever a duration exists, even when the chip is hidden.
        item.duration?.let { holder.duration.text = timeStampFromMilliseconds(it) }
        // The tapped position is not used: posting null to draftedMedia clears the draft whichever
        // row is tapped.
        holder.remove.setOnClickListener { ctx.mediaPickerBottomSheetContext.draftedMedia.postValue(null) }
    }

    companion object {
        /** m:ss, or h:mm:ss from an hour. */
        fun timeStampFromMilliseconds(ms: Long): String {
            // Worked example: 3,725,000 ms gives h=1, m=62%60=2, s=3725%60=5, so "1:02:05"; 65,000
            // ms gives h=0 and the short form "1:05", with minutes unpadded.
            val h = TimeUnit.MILLISECONDS.toHours(ms)
            val m = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
            val s = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
            return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
        }
    }
}
