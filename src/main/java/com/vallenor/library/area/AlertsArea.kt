package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.alerts.AlertDetailFragment
import com.vallenor.library.fragment.alerts.AlertsFragment
import com.vallenor.library.fragment.alerts.AlertsRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import org.w3c.dom.Element

class AlertsArea(church: Church, id: String?) :
    AbstractFeedArea<Alert, AlertsFragment>(
        church, AREA_TYPE, id!!, LibApplication.getInstance().getString(
            R.string.default_church_alerts_url,
            church.id
        )
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<AlertDetailFragment> {

    override val repository: FeedRepository<AbstractBasicFeedArea<Alert>, Alert> =
        AlertsRepository() as FeedRepository<AbstractBasicFeedArea<Alert>, Alert>

    override val areaTypeAlias = arrayOf(AREA_INBOX_TYPE)

    override val idAlias = arrayOf(AREA_SHOW_INBOX_ID)

    val unreadCount: Int
        get() = entries.filterNot { it.isRead }.count()

    override fun getFragment(): AlertsFragment = AlertsFragment.newInstance(arguments)

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // AlertsArea has no banner
        bannerURL = null
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<AlertDetailFragment> =
        AlertsAreaItemDetailFragmentProvider(args)

    override suspend fun loadInitial(): NetworkState.Status {

        // now that the alerts will be loaded remove badge count
        application.clearBadgeCount(church.id)

        // load data
        val result = super.loadInitial()

        // update the app ui badge for unread alerts
        application.unreadAlertsViewModel.setUnreadAlerts(unreadCount)

        // return the loading status
        return result
    }

    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    companion object {
        const val AREA_TYPE = "alert"
        private const val AREA_INBOX_TYPE = "inbox"
        private const val AREA_SHOW_INBOX_ID = "show-inbox"
        private val TAG = AlertsArea::class.java.simpleName

        private const val DEBUG = false
    }
}
