/*
 * Shows one prayer request with its comments and prayer count, and sends the user's commitment to
 * pray for it. onItemSelected keeps the request, fills the views and builds one TextView per
 * comment. pray sends the kept request through PrayerWallRepository, then redraws only the count
 * and the button from the request it gets back.
 */
package com.vallenor.library.fragment.prayerwall

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.databinding.PrayerWallPostDetailBinding
import com.vallenor.library.fragment.common.AbstractItemChurchFragment
import com.vallenor.library.model.PrayRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One prayer request: its text, its comments and how many pray for it; the user commits to pray
 * for it once.
 */
class PrayerWallPostFragment : AbstractItemChurchFragment<PrayRequest, PrayerWallArea, ChurchActivity>() {

    private lateinit var binding: PrayerWallPostDetailBinding
    private var request: PrayRequest? = null

    override fun getSelectedItem(): PrayRequest? = request

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PrayerWallPostDetailBinding.inflate(inflater, container, false)
        binding.prayButton.setOnClickListener { pray() }
        return onCreateView(binding.root, inflater, container, savedInstanceState)
    }

    override fun onItemSelected(item: PrayRequest) {
        request = item
        binding.author.text = item.author
        // With no date, the field is left empty.
        binding.date.text = item.date?.let { DateFormat.getMediumDateFormat(owner).format(it) }
        binding.body.text = item.contentText
        // Old comment views are removed first, so binding again does not add a second set.
        binding.comments.removeAllViews()
        for (comment in item.comments) {
            val view = TextView(owner)
            view.text = comment.comment
            // 12 pixels of top padding separate each comment from the one above it.
            view.setPadding(0, 12, 0, 0)
            binding.comments.addView(view)
        }
        showCount(item)
        showContent()
    }

    private fun showCount(item: PrayRequest) {
        binding.prayCount.text = getQuantityString(R.plurals.prayerwall_pray_count, item.prayCount, item.prayCount)
        // Once the user has committed, the button is disabled and reads as praying, so a request
        // can be committed to only once from here.
        binding.prayButton.isEnabled = !item.alreadyCommited
        binding.prayButton.setText(if (item.alreadyCommited) R.string.prayerwall_praying else R.string.prayerwall_pray)
    }

    private fun pray() {
        val item = request ?: return
        val wall = area ?: return
        // The coroutine runs on the main thread while the repository call runs, and the views are
        // updated only if the fragment is still live when the answer arrives.
        CoroutineScope(Dispatchers.Main).launch {
            when (val result = PrayerWallRepository.pray(wall, item)) {
                is Either.Left -> Toast.makeText(context, result.value.title, Toast.LENGTH_LONG).show()
                is Either.Right -> if (isLiveFragment) showCount(result.value)
            }
        }
    }

    companion object {
        private val TAG = PrayerWallPostFragment::class.java.simpleName
        private const val DEBUG = false

        @JvmStatic
        fun newInstance(args: Bundle?): PrayerWallPostFragment {
            val fragment = PrayerWallPostFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
