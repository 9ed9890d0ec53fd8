/*
 * Fills an about screen from the church that the shared view model delivers. onCreateView inflates
 * the binding and starts observing, and each emission runs onChurchLoaded, which sets the banner,
 * name, address, action buttons and description and schedules a map child fragment. The handler
 * that carries that delayed map insertion is created in onAttach and cleared in onDetach, so
 * onChurchLoaded relies on the fragment being attached. onMapReady, the GMapV2Fragment listener
 * callback, pins the church location on a fixed, non-interactive map, while onClick forwards
 * button taps to the owning activity using the church held by the base class.
 */
package com.vallenor.library.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.AboutUsBinding
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.util.maps.GMapV2Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions

class AboutUsFragment : AbstractFragment<AbstractArea?, ChurchActivity>(),
    GMapV2Fragment.OnGoogleMapFragmentListener, View.OnClickListener {
    private var mHandler: Handler? = null

    private var _binding: AboutUsBinding? = null
    /**
     * Non-null accessor; reading it before onCreateView assigns _binding throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        // The base call has already stored the church, so a null emission only leaves the views as
        // they were.
        if (church == null) return

        // check for an aboutUsURL, if it exists we will use that image for the top banner otherwise use the image from the bannerURL
        var imgURL = church.aboutUsURL
        // A blank aboutUsURL falls back to bannerURL, so the screen still gets a banner image.
        if (StringUtils.isBlank(imgURL)) {
            imgURL = church.bannerURL
        }

        // set the image banner
        val bannerHelper = BannerHelper(owner!!)
        bannerHelper.setBanner(this, binding.root, imgURL)
        binding.churchName.setTextColor(church.themeColor)
        binding.churchName.text = church.name

        // build the church address
        val address = StringBuilder()
        if (StringUtils.isNotBlank(church.address1)) {
            address.append(church.address1)
        }
        // The newline is appended even without address1, so the locality always sits on a second
        // line; for example city "Lyon" and country "France" give "\nLyon, France".
        address.append("\n")
        val addrList: MutableList<String?> = ArrayList()
        if (StringUtils.isNotBlank(church.city)) {
            addrList.add(church.city)
        }
        if (StringUtils.isNotBlank(church.state)) {
            addrList.add(church.state)
        }
        if (StringUtils.isNotBlank(church.postalCode)) {
            addrList.add(church.postalCode)
        }
        if (StringUtils.isNotBlank(church.country)) {
            addrList.add(church.country)
        }
        // Only non-blank parts are joined, which avoids empty gaps such as ", , "; city, state and
        // postal code give "Springfield, IL, 62701".
        address.append(StringUtils.join(addrList, ", "))
        binding.churchAddress.text = address.toString()

        // show the map container only for a physical address with a location
        if (church.isNoPhysicalAddress || null == church.latLng) {
            binding.mapContainer.visibility = View.GONE
        } else {
            binding.mapContainer.visibility = View.VISIBLE
            val mapLayout = binding.mapContainer.layoutParams
            // The map is given the same height as the banner computed by the helper, so both
            // blocks line up in size.
            mapLayout.height = bannerHelper.bannerHeight
            binding.mapContainer.layoutParams = mapLayout
        }

        // setup button listeners/ styles
        binding.callButton.setOnClickListener(this)
        // The call button is shown only when there is a non-blank phone number to dial.
        if (StringUtils.isNotBlank(church.phone)) {
            val drawable = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
            binding.callButton.icon = drawable
            binding.callButton.visibility = View.VISIBLE
        } else {
            binding.callButton.visibility = View.GONE
        }
        binding.servicesButton.setOnClickListener(this)
        val servicesArea = church.getAreaByType("services") as ServicesArea?
        if (servicesArea == null || !church.isDisplayServices) {
            binding.servicesButton.visibility = View.GONE
        } else {
            binding.servicesButton.text = servicesArea.title
            binding.servicesButton.visibility = View.VISIBLE
            // mutate() gives this drawable its own state, so later changes to it do not spread to
            // other users of the same icon drawable.
            val drawable: Drawable = servicesArea.icon!!.getDrawable(Icon.SIZE.ABOUT_US_BUTTON).mutate()
            binding.servicesButton.icon = drawable
        }
        binding.websiteButton.setOnClickListener(this)
        if (StringUtils.isNotBlank(church.website)) {
            val drawable = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
            binding.websiteButton.icon = drawable
            binding.websiteButton.visibility = View.VISIBLE
        } else {
            binding.websiteButton.visibility = View.GONE
        }

        // set Church bio
        binding.churchDescription.text =
            if (StringUtils.isNotBlank(church.description)) Utils.fromHtml(church.description) else null

        /* Add the map fragment after a short delay, if the fragment is still added */
        if (null != church.latLng) {
            // The map fragment is added 250 ms later, and only if the fragment is still added by
            // then; commitAllowingStateLoss lets the replace go through even after instance state
            // has been saved.
            mHandler!!.postDelayed({
                if (isAdded) {
                    val mapFrag = GMapV2Fragment()
                    childFragmentManager.beginTransaction()
                        .replace(R.id.mapContainer, mapFrag)
                        .commitAllowingStateLoss()
                }
            }, 250)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding the handler to the main looper makes the delayed map transaction run on the UI
        // thread.
        mHandler = Handler(Looper.getMainLooper())
    }

    public override fun onClick(v: View) {
        when (v.id) {
            R.id.callButton -> owner!!.callChurch(v)
            // The services area is looked up again at click time from the current church.
            R.id.servicesButton -> owner!!.selectRightSubArea(church!!.getAreaByType("services"), null)
            R.id.websiteButton -> {
                val website = church!!.website
                owner!!.goUrl(website, areaId)
            }
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AboutUsBinding.inflate(inflater, container, false)
        observeChurch()
        return binding.root
    }

    override fun onDetach() {
        // A runnable that is already posted still runs after this, which is why it checks isAdded
        // first.
        mHandler = null
        super.onDetach()
    }

    public override fun onMapReady(map: GoogleMap?) {
        if (null == map) return
        val uiSettings = map.uiSettings
        // All gestures and the zoom controls are turned off, so the map acts as a static preview
        // of the location.
        uiSettings.setAllGesturesEnabled(false)
        uiSettings.isZoomControlsEnabled = false
        val latLng = church!!.latLng
        val markerOpts = MarkerOptions().position(latLng)
        map.addMarker(
            markerOpts.icon(
                VectorBitmapUtil.getBitmapDescriptor(
                    owner!!,
                    R.drawable.ic_map_marker
                )
            )
        )
        val newCameraPosition = CameraPosition.Builder().target(latLng)
            .zoom(18f)
            .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
    }

    override fun onStart() {
        super.onStart()

        /* Track screen views */
        Stats.logArea(church, area)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AboutUsFragment::class.java.simpleName
    }
}
