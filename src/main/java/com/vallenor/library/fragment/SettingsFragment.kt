/*
 * Builds the settings screen: a push-notification switch, buttons for group notifications, rating,
 * email, support and refresh, and the about and version text. onCreateView wires the listeners,
 * clears church and calls observeChurch. The first onChurchLoaded after that fills in everything
 * that depends on the church, and any later call only stops the sync animation. Clicking refresh
 * plays a sync animation, chains into a sync-to-done animation and asks the owner to reload the
 * church. Switch changes toggle a flag that onStop checks before reporting changes to the
 * application.
 */
package com.vallenor.library.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.google.android.material.button.MaterialButton

open class SettingsFragment : AbstractFragment<SettingsArea<*>, ChurchActivity?>(),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private var rateButton: MaterialButton? = null
    private var supportButton: MaterialButton? = null
    private var pushGroupNotificationsButton: MaterialButton? = null
    private var emailButton: MaterialButton? = null
    /**
     * This flag flips on every switch change, so it is true only after an odd number of changes
     * since the view was created; switching on and then off leaves it false.
     */
    private var changedNotificationsEnabled = false
    private var aboutView: TextView? = null
    private var refreshButton: MaterialButton? = null
    private var syncAnimation: AnimatedVectorDrawableCompat? = null
    private var syncToDoneAnimation: AnimatedVectorDrawableCompat? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // The flag is reset for each new view, so only changes made on this view count toward the
        // report in onStop.
        changedNotificationsEnabled = false
        pushGroupNotificationsButton = view.findViewById(R.id.settings_group_notifications)!!
        pushGroupNotificationsButton!!.visibility = View.VISIBLE
        pushGroupNotificationsButton!!.setOnClickListener(this)
        val pushSwitch = view.findViewById<CompoundButton>(R.id.settings_push_notifications)
        pushSwitch.isChecked = application!!.settingsUtils.isPushNotificationsEnabled
        pushSwitch.setOnCheckedChangeListener(this)
        rateButton = view.findViewById(R.id.rate_app_store_button)!!
        rateButton!!.setOnClickListener(owner!!.rateAppOnStoreOnClickListener)
        emailButton = view.findViewById(R.id.email_button)
        supportButton = view.findViewById(R.id.support_button)
        aboutView = view.findViewById(R.id.developed)

        refreshButton = view.findViewById(R.id.refresh_button)!!
        // The refresh button shows the empty drawable until a refresh animation replaces it.
        refreshButton!!.setIconResource(R.drawable.empty)
        refreshButton!!.setOnClickListener(this)
        // Clearing church makes the next onChurchLoaded take its first-load branch and populate
        // the church-dependent views.
        church = null
        observeChurch()
        return view
    }

    /**
     * A null this.church marks the first load. The lines below read this.church right after the
     * super call, so they depend on that call storing the church. Later loads, such as the one
     * that follows a refresh, take the else branch.
     */
    override fun onChurchLoaded(church: Church?) {
        if (this.church == null) {
            super.onChurchLoaded(church)
            setButtonIcon(pushGroupNotificationsButton, notificationsIcon)
            setButtonIcon(rateButton, rateIcon)
            if (StringUtils.isBlank(this.church!!.email)) {
                emailButton!!.visibility = View.GONE
            } else {
                emailButton!!.setOnClickListener(this)
                setButtonIcon(emailButton, sendChurchEmailIcon)
            }
            // The support button is shown under the same condition as the email button, a
            // non-blank church email.
            if (StringUtils.isBlank(this.church!!.email)) {
                supportButton!!.visibility = View.GONE
            } else {
                supportButton!!.setOnClickListener(
                        this.owner!!.contactSupportOnClickListener
                )
                setButtonIcon(supportButton, SettingsArea.contactSupportIcon)
            }
            aboutView!!.text = this.church!!.aboutAppDescription
            aboutView!!.setTextColor(this.church!!.themeColor)
            val version = requireView().findViewById<TextView>(R.id.version)
            version.text = versionText
            // The about text and the version line become clickable only when the church has a
            // non-blank website URL.
            if (StringUtils.isNotBlank(this.church!!.appWebsiteUrl)) {
                aboutView!!.setOnClickListener(this)
                version.setOnClickListener(this)
            }
        } else {
            // On a reload the running sync animation is stopped, which ends the refresh feedback
            // started in onClick.
            if (syncAnimation != null) syncAnimation!!.stop()
        }
    }

    /**
     * This is open so subclasses can supply different version text; by default it formats the app
     * version into the info_version string.
     */
    protected open val versionText: String?
        get() = getString(R.string.info_version, DeviceUtil.getAppVersion(application))

    protected fun setButtonIcon(imb: MaterialButton?, icon: Icon) {
        imb!!.icon = icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.settings_push_notifications) {
            application!!.settingsUtils.setPushNotificationsEnabled(isChecked)
            // The flag is toggled rather than set, so it tracks whether the net state differs from
            // the state when the view was created.
            changedNotificationsEnabled = !changedNotificationsEnabled
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.email_button) {
            owner!!.sendEmail(church!!.email, "EmailUs", null)
        } else if (id == R.id.bottom_panel || id == R.id.developed || id == R.id.version) {
            owner!!.goUrl(church!!.appWebsiteUrl, "VisitChurchLinkWebsite", area)
        } else if (id == R.id.refresh_button) {
            // Both animations and their callbacks are created on the first refresh click only,
            // then reused on later clicks, so each callback is registered once.
            if (syncAnimation == null) {
                syncAnimation = AnimatedVectorDrawableCompat.create(
                        owner!!, R.drawable.avd_sync
                )
                syncToDoneAnimation = AnimatedVectorDrawableCompat.create(
                        owner!!, R.drawable.avd_sync_to_done
                )
                syncAnimation!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationStart(drawable: Drawable) {
                        super.onAnimationStart(drawable)
                        // The button is made unclickable while the animation runs, so a second
                        // click cannot restart the sequence.
                        refreshButton!!.setText(R.string.settings_refreshing)
                        refreshButton!!.isClickable = false
                    }

                    override fun onAnimationEnd(drawable: Drawable) {
                        super.onAnimationEnd(drawable)
                        // When the sync animation ends, the done animation takes its place; its
                        // own end callback restores the refresh text, the empty icon and
                        // clickability.
                        refreshButton!!.icon = syncToDoneAnimation
                        syncToDoneAnimation!!.start()
                    }
                })
                syncToDoneAnimation!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        super.onAnimationEnd(drawable)
                        refreshButton!!.setText(R.string.settings_refresh)
                        refreshButton!!.setIconResource(R.drawable.empty)
                        refreshButton!!.isClickable = true
                    }
                })
            }
            refreshButton!!.icon = syncAnimation
            syncAnimation!!.start()
            // The reload requested here is expected to come back through onChurchLoaded, whose
            // else branch stops the sync animation.
            owner!!.refreshChurch()
        } else if (id == R.id.settings_group_notifications) {
            // Opens the church's area with id "notification-settings" and passes on this
            // fragment's arguments.
            val notificationSettingsArea = church!!.getAreaById<AbstractArea>("notification-settings")
            owner!!.selectArea(
                    notificationSettingsArea, arguments
            )
        }
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun onStop() {
        super.onStop()
        // Changes are reported only when the switch ended in a different state than it started.
        if (changedNotificationsEnabled) application!!.reportHomeOrFavoritesChanges()
    }

    companion object {
        private const val DEBUG = false
        private val TAG = SettingsFragment::class.java.simpleName
        private val rateIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF005)

        /**
         * The notifications icon is public with JvmField, so other code can reference it as a
         * static field; the other two icons stay private.
         */
        @JvmField
        val notificationsIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF1D8)
        private val sendChurchEmailIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF003)
    }
} // end class SettingsFragment
