/*
 * Gives bottom-sheet dialogs the same church and area handling as regular fragments. onAttach
 * takes the activity as owner, copies its church and resolves the area; onDetach clears those
 * references; onResume refreshes home-up and the home message panel. The area is looked up by
 * areaId, which is read from the arguments under XTRA_AREA_ID when not already set, and is
 * resolved only once a church exists, so onChurchLoaded repeats the lookup when the church arrives
 * later. owner and church are used with !!, so subclasses may touch them only between attach and
 * detach.
 */
package com.vallenor.library.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmField

open class AbstractBottomSheetDialogFragment<A : AbstractArea?, AC : LibAbstractActivity<*>?> :
    BottomSheetDialogFragment() {
    @JvmField
    protected var application: LibApplication? = null
    open fun getArea(): A? {
        return area
    }

    fun getBannerHelper(): BannerHelper? {
        return bannerHelper
    }

    private var bannerHelper: BannerHelper? = null
    fun getChurch(): Church? {
        return church
    }

    fun getThemeHelper(): ThemeHelper {
        return owner!!.themeHelper
    }

    private var church: Church? = null
    @JvmField
    protected var areaId: String? = null
    @JvmField
    protected var area: A? = null

    @JvmField
    var owner: AC? = null

    protected open fun onChurchLoaded(church: Church?) {
        this.church = church
        loadArea()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked; a context that is not an Activity yields a null owner, and the !!
        // on the next line then throws.
        owner = (if (context is Activity) context else null) as AC?
        application = LibApplication.getInstance()
        church = owner!!.church

        // Load area if object is configured
        loadArea()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialog)
    }

    override fun onDetach() {
        // areaId is kept, so a later attach resolves the same area again through loadArea.
        application = null
        owner = null
        church = null
        area = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        /* Make sure the Display Home Up setting is assessed properly */
        owner!!.setupDisplayHomeUp()

        /* Need to set the home message for this screen
         */
        val currentArea = area
        // The home message is shown only for ChurchActivity owners that have a resolved area.
        if (owner is ChurchActivity && currentArea != null) {
            (owner as ChurchActivity).showHomeMessagePanel(currentArea)
        }
    }

    /**
     * An areaId already set, for example by setArea, takes priority over the arguments; a blank id
     * or a missing church skips the lookup and leaves area unchanged.
     */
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

    /**
     * A null area leaves areaId unchanged, so a later loadArea can restore the previous area.
     */
    open fun setArea(area: A?) {
        if (area != null) {
            areaId = area.id
        }
        this.area = area
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = AbstractBottomSheetDialogFragment::class.java.simpleName
    }
}
