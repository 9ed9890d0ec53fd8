package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church

/**
 * A church live stream reached directly (e.g. from a page-layout tile): selecting it plays the
 * stream's video URL.
 */
class LiveStreamVideoArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id) {

    /** The id of the live stream in the church's list. */
    var directId: String? = null

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val stream = church.getLiveStream(directId)
        activity.playVideo(stream?.videoURL, title)
        return true
    }

    companion object {
        const val AREA_TYPE = "livestream"
    }
}
