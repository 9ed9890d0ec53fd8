/*
 * Announces new pending join requests for a group, either in the running app or as a system
 * notification. newNotification checks whether an activity is showing and can host the
 * pending-request panel; if so it opens that panel for the current church and group and returns.
 * Otherwise a background task loads the church if needed and fetches its notification icon and
 * logo bitmaps, then on the main thread builds and posts an alert whose tap opens ChurchActivity
 * with the church and group ids in its extras.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church

class PendingRequestUtils(val mApplication: LibApplication) {
    companion object {
        private val TAG = PendingRequestUtils::class.java.simpleName
        private const val DEBUG = false

        /**
         * Extra keys placed on the alert's Intent to name the church and group the alert is about,
         * kept apart from XTRA_CHURCH_ID, which carries the home church.
         */
        const val XTRA_ALERT_CHURCH_ID = "com.vallenor.peoplegroups.pendingrequests.CHURCH_ID"
        const val XTRA_ALERT_GROUP_ID = "com.vallenor.peoplegroups.pendingrequests.GROUP_ID"
    }

    /**
     * The cast throws unless the activity implements SupportsPendingRequestPanel, so callers must
     * check that first, as newNotification does; the bundle names the church, the people-groups
     * area and the group as the entry.
     */
    private fun showPanel(activity: LibAbstractActivity<*>, church: String, groupId: String) {
        val uiContext = (activity as PendingRequestBottomSheetContext.SupportsPendingRequestPanel).pendingRequestBottomSheetContext

        uiContext.showPendingRequests(activity, bundleOf(
            LibApplication.XTRA_CHURCH_ID to church,
            LibApplication.XTRA_AREA_ID to PeopleGroupsArea.AREA_TYPE,
            LibApplication.XTRA_ENTRY_ID to groupId
        ))
    }

    fun newNotification(groupId: String) {
        // if app is running
        if (mApplication.activityCount > 0 ) {
            // if this activity is resolved and an activity that hosts a bottom drawer
            val activity = mApplication.currentActivity
            // The panel is used only when activityCount is above zero and the current activity
            // implements the panel interface; any other case falls through to the system
            // notification.
            if (activity is PendingRequestBottomSheetContext.SupportsPendingRequestPanel) {
                val church = mApplication.currentChurch.id
                showPanel(activity, church, groupId)
                return
            }
        }

        // Both paths use the application's current church, not the home church.
        val currentChurch: Church = mApplication.currentChurch
        val task = NotificationProcessingTask(mApplication, groupId, currentChurch)
        task.execute()
    }

    /**
     * Loads bitmaps off the main thread, then posts the notification from onPostExecute on the
     * main thread; a null app makes both steps do nothing.
     */
    @SuppressLint("StaticFieldLeak") // all FROM the application context
    private class NotificationProcessingTask(
        private val app: LibApplication?,
        private val groupId: String,
        private val church: Church)
        : AsyncTask<Void, Void, Array<Bitmap>?>() {

        /**
         * Returns [notification icon, logo], or null when app is null or loading throws; errors
         * are only printed, and the alert then goes with the default icon and no logo.
         */
        override fun doInBackground(vararg params: Void): Array<Bitmap>? {
            if (DEBUG) Log.i(TAG, "doInBackground")

            var images: Array<Bitmap>? = null

            try {
                if (app != null) {
                    if (DEBUG) Log.i(TAG, "doInBackground: collecting new examples")

                    if (!church.isLoaded) {
                        if (DEBUG) Log.i(TAG, "loading the card")
                        app.loadSimpleChurch(church, -1)
                    }

                    // Both bitmaps must load for images to be set; an exception in either leaves
                    // images null, so no partial pair is returned.
                    val notificationIconImage = app.loadChurchNotificationIconBitmap(church.id)
                    val logoImage = app.loadChurchLogoBitmap(church.id)

                    images = arrayOf(notificationIconImage, logoImage)
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return images
        }

        override fun onPostExecute(images: Array<Bitmap>?) {
            try {
                if (DEBUG) Log.i(TAG, "notify")
                if (app != null) {
                    val totalCount = 1
                    // Taken from the clock, so alerts posted at different moments normally get
                    // different ids and appear separately instead of replacing each other.
                    val notificationId = System.currentTimeMillis().toInt()
                    if (DEBUG) Log.i(TAG, "notification: $notificationId - $totalCount")

                    val title = "Groups"
                    val message = "You have new pending requests to join in your groups"

                    // CLEAR_TOP closes activities above an existing ChurchActivity in the task
                    // rather than stacking another copy on top.
                    val intent = Intent(app, ChurchActivity::class.java).apply {
                        putExtra(LibApplication.XTRA_CHURCH_ID, app.homeChurchId)
                        putExtra(XTRA_ALERT_CHURCH_ID, church.id)
                        putExtra(XTRA_ALERT_GROUP_ID, groupId)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    // FLAG_IMMUTABLE exists only from API 23. The notification id is the request
                    // code, so each alert has its own PendingIntent and opens with its own group.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                    val contentIntent = PendingIntent.getActivity(app, notificationId, intent, flags)

                    // The platform builder is used from API 23 because Icon.createWithBitmap needs
                    // that level, letting the church's own icon bitmap serve as the small icon;
                    // with no images it falls back to the bundled resource.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val versionSpecific = Notification.Builder(app)
                                .setStyle(Notification.BigTextStyle()
                                        .setBigContentTitle(title)
                                        .bigText(message))
                                .setSmallIcon(images?.let { Icon.createWithBitmap(it[0]) }
                                        ?: Icon.createWithResource(app, R.drawable.ic_notification_icon))
                                .setLargeIcon(images?.get(1))
                                .setTicker(message)
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(contentIntent)

                        // Group and channel both use the id "alerts"; on API 26 and up a
                        // notification on a channel that was never created is not shown, so that
                        // channel must exist.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            versionSpecific.setGroup("alerts")
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            versionSpecific.setChannelId("alerts")
                        }

                        val notificationManager = app.getSystemService(NotificationManager::class.java)
                        notificationManager.notify(notificationId, versionSpecific.build())
                    } else {
                        // Below API 23 only the logo is used, as the large icon; the small icon is
                        // always the bundled resource.
                        val builder = NotificationCompat.Builder(app, "alerts")
                                .setStyle(NotificationCompat.BigTextStyle()
                                        .setBigContentTitle(title)
                                        .bigText(message))
                                .setSmallIcon(R.drawable.ic_notification_icon)
                                .setLargeIcon(images?.get(1))
                                .setTicker(message)
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(contentIntent)

                        NotificationManagerCompat.from(app).notify(
                                notificationId,
                                builder.build()
                        )
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
