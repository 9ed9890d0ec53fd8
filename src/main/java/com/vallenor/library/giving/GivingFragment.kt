package com.vallenor.library.giving

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.GivingArea
import com.vallenor.library.fragment.AbstractFragment

/**
 * The in-app giving screen GivingArea.getFragment names. Nothing opens it: giving happens on the
 * church's giving web page (GivingArea.activate).
 */
class GivingFragment : AbstractFragment<GivingArea, ChurchActivity>() {
    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = GivingFragment().apply { arguments = args }
    }
}
