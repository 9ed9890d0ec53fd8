/*
 * Provides the share area, which starts a share dialog instead of showing a screen when it is
 * activated. activate passes the activity to openShareDialog. That method takes a subject from
 * resources and the download link and share text for the activity's church from the application,
 * then has ShareHelper show the dialog. getInstance builds a ready-made area with a title and an
 * icon.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.util.ShareHelper

class ShareUsArea(church: Church?, id: String?) : AbstractArea(
    church!!,
    AREA_TYPE, id!!
) {
    private fun openShareDialog(context: LibAbstractActivity<*>) {
        val title = context.getString(R.string.text_share_us_subject)
        val appDownloadLink = application.getAppDownloadLink(context.church)
        val shareText = application.getAppShareText(context.church)
        ShareHelper(
            context,
            R.string.menu_share_this_app,
            title,
            shareText,
            shareText,
            shareText,
            appDownloadLink
        )
            .share()
    }

    /**
     * Returns true once the share dialog has been started.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        openShareDialog(activity)
        return true
    }

    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    companion object {
        private val TAG: String? = ShareUsArea::class.java.getSimpleName()
        const val AREA_TYPE = "share"
        private const val DEBUG = false
        const val SHARE_ICON_ID = 0xf064
        @JvmStatic
        fun getInstance(church: Church?): ShareUsArea {
            val area = ShareUsArea(church, AREA_TYPE)
            area.title = LibApplication.getInstance().getString(R.string.menu_share_this_app)
            area.setFAIcon(SHARE_ICON_ID)
            return area
        }
    }
}
