/*
 * Keeps the arguments given at construction, so that each getFragment call builds a new
 * AlertDetailFragment from them.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.alerts.AlertDetailFragment

/**
 * Gives the detail fragment of one alert.
 */
class AlertsAreaItemDetailFragmentProvider(private val args: Bundle?) :
    AbstractArea.FragmentProviderArea<AlertDetailFragment> {
    override fun getFragment(): AlertDetailFragment = AlertDetailFragment.newInstance(args)
}
