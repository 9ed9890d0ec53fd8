/*
 * Registers the app's alerts and media notification channels, checks whether notifications are on
 * at app, channel and group level, and shows a dialog whose button opens the matching system
 * settings page. The channel check and the settings intent both use the alerts channel id that
 * initChannels registers. If that channel has not been created yet, the channel check falls back
 * to the app-wide flag. The two dialog methods build the same layout with the same button
 * behaviour. Their positive button reads the enabled checks when it is clicked, not when the
 * dialog is built.
 */
package com.vallenor.library.util

import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object NotificationUtils {

    private val TAG = NotificationUtils::class.java.simpleName
    /**
     * Gates the debug logging in the check methods; while it is false those log calls never run.
     */
    private const val DEBUG = false

    /**
     * Channel id shared by initChannels, isChannelNotificationsEnabled and the channel settings
     * intent, so changing it here changes all three together.
     */
    const val ALERTS_CHANNEL = "alerts"
    const val MEDIA_CHANNEL = "media"

    /**
     * Looked up as a channel group id by isGroupSystemNotificationsEnabled, separately from the
     * channel id of the same name.
     */
    const val ALERTS_GROUP = "alerts"

    fun initChannels(context: Context) {
        // Notification channels exist only from API 26 (O), so older versions register nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var channel = NotificationChannel(ALERTS_CHANNEL,
                context.getString(R.string.notification_channel_alerts_title),
                NotificationManager.IMPORTANCE_HIGH)
        // Public visibility lets the full notification content show on the lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Register the channel with the system
        notificationManager.createNotificationChannel(channel)

        // The media channel uses low importance, so its notifications make no sound.
        channel = NotificationChannel(MEDIA_CHANNEL,
                context.getString(R.string.notification_channel_media_title),
                NotificationManager.IMPORTANCE_LOW)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // The pattern holds only a zero-millisecond initial delay and no vibrate segment, so
        // enabling vibration with it produces no buzz.
        channel.vibrationPattern = longArrayOf(0L)
        channel.enableVibration(true)
        // Register the channel with the system
        notificationManager.createNotificationChannel(channel)
    }

    fun isAppNotificationsEnabled(app: LibApplication?): Boolean {
        // The nullable parameter is forced non-null here, so passing null throws a
        // NullPointerException.
        val notificationManagerCompat = NotificationManagerCompat.from(app!!)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    fun isChannelNotificationsEnabled(app: LibApplication?): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(app!!)
        // Starts from the app-wide flag; on O and later an existing alerts channel replaces it.
        // For example, app notifications off with the channel at IMPORTANCE_HIGH gives true.
        var areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerCompat.getNotificationChannel(ALERTS_CHANNEL)?.let {
                areNotificationsEnabled = it.importance != NotificationManager.IMPORTANCE_NONE
            }
        }
        if (DEBUG) Log.d(TAG, "getAreChannelNotificationsEnabled:$areNotificationsEnabled")
        return areNotificationsEnabled
    }

    fun isGroupSystemNotificationsEnabled(app: LibApplication?): Boolean {
        // The initial true is overwritten on the next assignment, so the result always comes from
        // the notification manager.
        var areNotificationsEnabled = true

        val notificationManagerCompat = NotificationManagerCompat.from(app!!)
        areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()

        // Channel group blocking is only reported from API 28 (P); below it, or when the group is
        // missing, the result is just the app-wide flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notificationManagerCompat.getNotificationChannelGroup(ALERTS_GROUP)?.let {
                areNotificationsEnabled = !it.isBlocked
            }
            if (DEBUG) Log.d(TAG, "getAreGroupNotificationsEnabled:$areNotificationsEnabled")
        }
        return areNotificationsEnabled
    }

    /**
     * Inflates the notifications-disabled layout, themes its title and icon, and fills the
     * description with the church's settings label. It shows the dialog through the activity and
     * stretches it to full height.
     */
    fun showSystemNotificationsDisabledDialog(activity: ChurchActivity, church: Church): Dialog {
        val app = LibApplication.getInstance()
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)

        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_notification_groups_disabled, activity.rootLayout, false)
        activity.themeHelper.setDialogTitlesTextColor(dialogLayout.findViewById<TextView>(R.id.title))
        // The icon comes from SettingsFragment.notificationsIcon at floating-action-button size.
        val notificationsDrawable = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        val notificationsImageView: ImageView = dialogLayout.findViewById(R.id.image)
        notificationsImageView.setImageDrawable(notificationsDrawable)
        activity.themeHelper.setBackgroundShadowedColor(notificationsImageView)
        // The church's custom settings label, with R.string.menu_settings passed as the default
        // resource; it is used in both the description and the button text.
        val settings = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        val description = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, settings)
        dialogLayout.findViewById<TextView>(R.id.description).text = description

        val openSettingsText = activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, settings)
        builder.setView(dialogLayout)
            .setPositiveButton(openSettingsText) { _: DialogInterface?, _: Int ->
                val intent = Intent()
                // Before O there is no EXTRA_APP_PACKAGE, so the package and uid go in the plain
                // "app_package" and "app_uid" extras.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                } else {
                    // The target page is chosen at click time. App on with the alerts channel at
                    // IMPORTANCE_NONE opens that channel's page. Any other combination, such as
                    // app notifications off, opens the app's notification page.
                    val isAppNotificationsEnabled = isAppNotificationsEnabled(app)
                    val isChannelNotificationsEnabled = isChannelNotificationsEnabled(app)
                    if (isAppNotificationsEnabled && !isChannelNotificationsEnabled) {
                        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, ALERTS_CHANNEL)
                    } else {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    }
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> }
        val dialog = activity.showDialog(builder)
        // Called after showDialog, because height is applied to the dialog that is already shown.
        activity.maximizeDialogHeight(dialog)
        return dialog
    }

    /**
     * Builds the same dialog, with the same settings-target choice, as
     * showSystemNotificationsDisabledDialog. Its return type is nullable, but it returns
     * showDialog's result in the same way.
     */
    fun showSystemNotificationsDisabled(activity: ChurchActivity, church: Church): Dialog? {
        val app = LibApplication.getInstance()
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)

        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_notification_groups_disabled, activity.rootLayout, false)
        activity.themeHelper.setDialogTitlesTextColor(dialogLayout.findViewById<TextView>(R.id.title))
        val notificationsDrawable = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        val notificationsImageView: ImageView = dialogLayout.findViewById(R.id.image)
        notificationsImageView.setImageDrawable(notificationsDrawable)
        activity.themeHelper.setBackgroundShadowedColor(notificationsImageView)
        val settings = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        val description = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, settings)
        dialogLayout.findViewById<TextView>(R.id.description).text = description

        val openSettingsText = activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, settings)
        builder.setView(dialogLayout)
            .setPositiveButton(openSettingsText) { _: DialogInterface?, _: Int ->
                val intent = Intent()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                } else {
                    val isAppNotificationsEnabled = isAppNotificationsEnabled(app)
                    val isChannelNotificationsEnabled = isChannelNotificationsEnabled(app)
                    if (isAppNotificationsEnabled && !isChannelNotificationsEnabled) {
                        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, ALERTS_CHANNEL)
                    } else {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    }
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> }
        val dialog = activity.showDialog(builder)
        activity.maximizeDialogHeight(dialog)
        return dialog
    }
}
