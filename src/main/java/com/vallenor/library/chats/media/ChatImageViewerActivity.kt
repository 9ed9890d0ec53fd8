/*
 * Shows one chat image full screen, with the message's reaction row and a download button, using
 * only the extras that showImage puts on the intent. onCreate reads the URL, title and source,
 * picks a Glide request from the source, and loads it into a zoomable PhotoView. Giphy images load
 * as animated GIFs; any other image loads first with no headers, then falls back to a request that
 * may carry a bearer token. The reaction arrays are written by
 * ChatVideoPlayerActivity.putMessageExtra and read back by showMessageEmojis, so both calls must
 * use the same intent extras.
 */
package com.vallenor.library.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.chat.ChatDownloadUtil
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton

class ChatImageViewerActivity : ImageViewerActivity() {

    private var downloadButton: MaterialButton? = null

    /**
     * The base class's setUpActivity runs in place of super.onCreate, which is why the
     * MissingSuperCall lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.setUpActivity(savedInstanceState, true)

        setContentView(R.layout.activity_chat_image_viewer)
        setUpIndicator()

        val imageView = findViewById<PhotoView>(R.id.image)
        imageView.setOnPhotoTapListener(mOnPhotoTapListener)
        imageView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener)

        title = intent.getStringExtra(ImageViewerActivity.XTRA_IMAGE_TITLE)
        // The URL extra must be present, or the !! throws; showImage stores the first media item's
        // URL under this key.
        val imageUrl = intent.getStringExtra(ImageViewerActivity.XTRA_IMAGE_URL)!!

        run {
            val requestBuilder: RequestBuilder<*>
            val source: String? = intent.getStringExtra(XTRA_CHAT_IMAGE_SOURCE)
            // The literal is compared first, so a null source is allowed and takes the else
            // branch, as does any source other than "giphy".
            if ("giphy" == source) {
                findViewById<View>(R.id.giphyLogo).visibility = View.VISIBLE
                requestBuilder = Glide.with(this@ChatImageViewerActivity)
                        .asGif()
                        .load(imageUrl)
                        .placeholder(ColorDrawable(Color.GRAY))
                        .transition(DrawableTransitionOptions.withCrossFade(250))
                        .error(ColorDrawable(Color.GRAY))
            } else {
                findViewById<View>(R.id.giphyLogo).visibility = View.GONE
                // This is the fallback request and the only one that sends the bearer token, to the
                // people server only. It runs only if the plain load below fails. If it also fails,
                // the gray drawable is shown.
                val errorBuilder = Glide.with(this@ChatImageViewerActivity)
                        .load(GlideUrl(imageUrl, LazyHeaders.Builder().apply {
                            if (ChatDownloadUtil.isPeopleServer(this@ChatImageViewerActivity, imageUrl))
                                addHeader("Authorization", LibApplication.getInstance().tHubUtils.bearerToken)
                        }.build()))
                        .placeholder(ColorDrawable(Color.GRAY))
                        .transition(DrawableTransitionOptions.withCrossFade(250))
                        .error(ColorDrawable(Color.GRAY))

                // Glide tries this plain request first and starts errorBuilder only if it fails.
                // For example, a people-server URL that rejects the request without a header fails
                // here, and is then loaded again with the Authorization header.
                requestBuilder = Glide.with(this@ChatImageViewerActivity)
                        .load(imageUrl)
                        .placeholder(ColorDrawable(Color.GRAY))
                        .transition(DrawableTransitionOptions.withCrossFade(250))
                        .error(errorBuilder)
            }
            // Because the requests use Glide.with(this), the load is tied to this activity's
            // lifecycle.
            requestBuilder.into(imageView)
        }

        // The field is nullable, so if the layout has no downloadButton the safe call skips the
        // listener.
        downloadButton = findViewById(R.id.downloadButton)
        downloadButton?.setOnClickListener {
            ChatDownloadUtil.downloadFile(
                this@ChatImageViewerActivity,
                imageUrl
            )
        }

        val emojiContainer = findViewById<LinearLayout>(R.id.emoji_container)
        // The !! needs the extras bundle to exist, and showMessageEmojis also needs the three
        // reaction arrays in it, which showImage adds through putMessageExtra.
        ChatVideoPlayerActivity.showMessageEmojis(this, emojiContainer, intent.extras!!)
    }

    companion object {
        private const val DEBUG = false

        const val XTRA_CHAT_IMAGE_SOURCE = "ChatImageViewerActivity.XTRA_CHAT_IMAGE_SOURCE"

        private val TAG = ChatImageViewerActivity::class.java.simpleName

        /**
         * Only the first media item is used, for both the URL and the source, and the message text
         * becomes the title.
         */
        fun showImage(activity: Activity, message: ChatMessage) {
            val starter = Intent(activity, ChatImageViewerActivity::class.java)
            ChatVideoPlayerActivity.putMessageExtra(starter, message)
            starter.putExtra(ImageViewerActivity.XTRA_IMAGE_URL, message.media?.first()?.url)
            starter.putExtra(ImageViewerActivity.XTRA_IMAGE_TITLE, message.text)
            starter.putExtra(XTRA_CHAT_IMAGE_SOURCE, message.media?.first()?.source)
            activity.startActivity(starter)
        }
    }
}
