package com.vallenor.library.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import androidx.annotation.CallSuper
import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Base fragment that tracks the owning activity, the current church and the area resolved from the
 * arguments.
 */
open class AbstractFragment<A : AbstractArea?, AC : LibAbstractActivity<*>?> : Fragment() {
    @JvmField
    protected var application: LibApplication? = null

    private var setTitleOnAreaLoad = false

    /**
     * Builds a debug message prefixed with the class name; nothing is logged.
     */
    fun LogMethod_d(tag: String?, msg: String) {
        // The built string is discarded.
        StringBuilder().append(javaClass.simpleName).append('.').append(msg)
    }

    fun addArguments(newArgs: Bundle?) {
        // A null bundle is a no-op. Keys in newArgs overwrite existing keys of the same name.
        if (null == newArgs) return

        var args = arguments
        if (null == args) {
            args = Bundle()
        }
        args.putAll(newArgs)
        arguments = args
    }

    open fun getArea(): A? {
        return area
    }

    fun getBannerHelper(): BannerHelper? {
        return bannerHelper
    }

    @JvmField
    protected var areaId: String? = null

    @JvmField
    protected var area: A? = null

    private var bannerHelper: BannerHelper? = null

    fun getQuantityString(@PluralsRes resId: Int, num: Int): String {
        // num both picks the plural form and fills the format, e.g. num=3 with "%d items" gives "3
        // items".
        return getResources().getQuantityString(resId, num, num)
    }

    fun getQuantityString(@PluralsRes resId: Int, num: Int, vararg formatArgs: Any?): String {
        // num only picks the plural form; only formatArgs fill the placeholders.
        return getResources().getQuantityString(resId, num, *formatArgs)
    }

    fun getThemeHelper(): ThemeHelper {
        return owner!!.themeHelper
    }

    open fun getTitle(): String? {
        return area?.longTitle
    }

    /**
     * Returns true if the activity associated with the fragment is still in a valid state,
     * there is a valid fragment, it hasn't been torn down and created a new instance.
     */
    val isLiveFragment: Boolean
        /**
         * Returns true if the activity associated with the fragment is still in a valid state,
         * there is a valid fragment, it hasn't been torn down and created a new instance.
         */
        get() = isLiveFragment(owner, this)

    var church: Church? = null
        protected set

    @JvmField
    var owner: AC? = null

    protected open fun onChurchLoaded(church: Church?) {
        this.church = church
        loadArea()
    }

    protected open fun loadArea() {
        /* Resolve the area via the args, if provided */
        if (areaId == null) {
            val args = arguments
            if (args != null) {
                areaId = args.getString(LibApplication.XTRA_AREA_ID)
            }
        }
        if (church != null && StringUtils.isNotBlank(areaId)) {
            area = church!!.getAreaById(areaId)
        }
    }

    protected fun setBannerHelper(bannerHelper: BannerHelper?) {
        this.bannerHelper = bannerHelper
    }

    protected fun observeChurch() {
        // Call only after the view exists and while attached. The observer stops when the view is
        // destroyed, so onChurchLoaded never runs without a view.
        application!!.churchViewModel.getChurch().observe(
            getViewLifecycleOwner()
        ) { church ->
            onChurchLoaded(church)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Same precondition as the bottom sheet: a non-Activity context leaves owner null, and the
        // next line throws.
        owner = (if (context is Activity) context else null) as AC
        application = LibApplication.getInstance()
        // Seeding church from the activity lets loadArea resolve the area before the first
        // observed value arrives.
        church = owner!!.church

        // Load area if object is configured
        loadArea()
    }

    /**
     * Hook for when the back button is pressed.
     *
     * @return true if the activity has handled the back press. False otherwise.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    @CallSuper
    public override fun onDetach() {
        application = null
        owner = null
        church = null
        area = null
        super.onDetach()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Every icon is tinted with the enabled or disabled filter to match its item's state.
        // Items without an icon are skipped.
        if (menu.hasVisibleItems()) {
            val menuItemColor = owner!!.menuItemColor
            val enabledColorFilter = owner!!.getMenuItemColorFilter(menuItemColor)
            val disabledColorFilter = owner!!.menuItemDisabledColorFilter
            var i = 0
            val len: Int = menu.size()
            while (i < len) {
                val menuItem = menu.getItem(i)
                val icon = menuItem.icon
                icon?.colorFilter = (if (menuItem.isEnabled) enabledColorFilter else disabledColorFilter)
                i++
            }
        }
    }

    @CallSuper
    public override fun onResume() {
        super.onResume()

        /* Make sure the Display Home Up setting is assessed properly */
        owner!!.setupDisplayHomeUp()

        /* Need to set the home message for this screen
         */
        val currentArea = area
        // The home message panel exists only on ChurchActivity owners.
        if (owner is ChurchActivity && currentArea != null) {
            (owner as ChurchActivity).showHomeMessagePanel(currentArea)
        }
    }

    open fun setArea(area: A?) {
        if (area != null) {
            areaId = area.id
        }
        this.area = area
        // The title is set once, on the first non-null area, and then the flag is cleared.
        if (setTitleOnAreaLoad && area != null) {
            owner!!.title = getTitle()
            setTitleOnAreaLoad = false
        }

        // Make sure we display the proper home text for the area we have loaded
        if (owner is ChurchActivity && area != null) {
            (owner as ChurchActivity).showHomeMessagePanel(area)
        }
    }

    fun setSetTitleOnAreaLoad(setTitleOnAreaLoad: Boolean) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad
    }

    fun shouldDisplayHomeUp(): Boolean {
        // The up button is wanted only while this live fragment has entries on its child back
        // stack.
        return isLiveFragment(this) && childFragmentManager.backStackEntryCount > 0
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = AbstractFragment::class.java.simpleName

        /**
         * Returns true if the activity associated with the fragment is still in a valid state.
         * False if it is not.
         */
        @JvmStatic
        fun isLiveActivity(activity: LibAbstractActivity<*>?): Boolean {
            // An activity that is finishing or already destroyed counts as not live.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return false

            return true
        }

        /**
         * Returns true if the fragment is added and not detached.
         */
        fun <F : Fragment?> isLiveFragment(fragment: F): Boolean {
            if (fragment == null || fragment.isDetached() || !fragment.isAdded()) return false

            return true
        }

        /**
         * Returns true if there is an activity and the fragment is added and not detached.
         */
        fun <F : Fragment?, A : LibAbstractActivity<*>?> isLiveFragment(
            activity: A?,
            fragment: F
        ): Boolean {
            if (activity == null) return false

            return isLiveFragment(fragment)
        }

        /**
         * Same check as above, with the activity held in a weak reference.
         */
        fun <F : Fragment?, A : LibAbstractActivity<*>?> isLiveFragment(
            activityRef: WeakReference<out A>,
            fragment: F
        ): Boolean {
            // A cleared reference is treated as a missing activity, so the result is false.
            return isLiveFragment<F, A>(activityRef.get(), fragment)
        }
    }
}
