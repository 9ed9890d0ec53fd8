package com.vallenor.library.fragment.alerts

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import org.w3c.dom.Document
import org.w3c.dom.Element
import java.util.Date

/**
 * The church's alerts: an atom-like feed of `<entry>`s (title, published, content, link), newest
 * first. The ids of the alerts the user has opened are kept in the settings.
 */
class AlertsRepository : AbstractXMLFeedRepository<AlertsArea, Alert>() {

    override fun buildEntryFromXML(church: Church?, element: Element?) = Alert(church!!)

    override fun processFeedXML(area: AlertsArea, doc: Document, index: Int, lastUpdated: Date): Either<ErrorResult, ListResult<Alert>> =
        super.processFeedXML(area, doc, index, lastUpdated).map { result ->
            val read = readIds(area.church.id)
            result.items?.forEach { it.isRead = it.id in read }
            ListResult(result.items?.sortedByDescending { it.date }, result.lastUpdated)
        }

    companion object {
        private val TAG = AlertsRepository::class.java.simpleName
        private const val DEBUG = false

        private fun key(churchId: String) = "PREFS_READ_ALERTS_$churchId"

        private fun readIds(churchId: String): Set<String> =
            LibApplication.getInstance().settings.getStringSet(key(churchId), emptySet())!!

        /** Marks an alert read on the device and publishes the area's new unread count. */
        fun markRead(area: AlertsArea, alert: Alert) {
            if (!alert.isRead) {
                alert.isRead = true
                val app = LibApplication.getInstance()
                app.settings.edit().putStringSet(key(area.church.id), readIds(area.church.id) + alert.id).apply()
                app.unreadAlertsViewModel.setUnreadAlerts(area.unreadCount)
            }
        }
    }
}
