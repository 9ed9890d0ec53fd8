// Stands in for the Giphy UI SDK's GiphyGridView (com.giphy.sdk.ui.views): a grid of GIFs for a search, read from the
// GIF search API at https://api.giphy.example/v1/gifs/search?q=... (JSON {"data":[{"id","title","url","width","height"}]},
// through the app's server setting); a tap reports the GIF to the callback.
package com.giphy.sdk.ui.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Images
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.pagination.GPHContent
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import org.json.JSONObject

class GiphyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var callback: GPHGridCallback? = null

    /** Setting a search loads its GIFs into the grid. */
    var content: GPHContent? = null
        set(value) {
            field = value
            value?.let { search(it.searchQuery) }
        }

    private val results = ArrayList<Media>()

    init {
        layoutManager = GridLayoutManager(context, 3)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = results.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val image = ImageView(parent.context)
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                return object : ViewHolder(image) {}
            }
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val media = results[position]
                holder.itemView.contentDescription = media.title
                Glide.with(holder.itemView).load(media.images.original?.gifUrl).into(holder.itemView as ImageView)
                holder.itemView.setOnClickListener { callback?.didSelectMedia(media) }
            }
        }
    }

    private fun search(query: String) {
        val url = com.vallenor.library.Config.resolveUrl("https://api.giphy.example/v1/gifs/search?q=" + URLEncoder.encode(query, "UTF-8"))
        EXECUTOR.execute {
            val found = ArrayList<Media>()
            try {
                val data = JSONObject(URL(url).readText()).getJSONArray("data")
                for (i in 0 until data.length()) {
                    val gif = data.getJSONObject(i)
                    found.add(Media(gif.getString("id"), gif.optString("title"),
                        Images(Image(gif.getString("url"), gif.optInt("width"), gif.optInt("height")))))
                }
            } catch (e: Exception) {
                android.util.Log.w("GiphyGridView", "search failed: $e")
            }
            Handler(Looper.getMainLooper()).post {
                results.clear()
                results.addAll(found)
                adapter?.notifyDataSetChanged()
                callback?.contentDidUpdate(found.size)
            }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()
    }
}
