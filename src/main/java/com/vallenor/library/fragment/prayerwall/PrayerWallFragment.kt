/*
 * Shows prayer requests in a pull-to-refresh list, loads further pages as the list is scrolled to
 * its end, and posts new requests from a menu action. A scroll listener calls loadMore, which
 * works out from the entry count whether another page may exist. loadMore loads that page off the
 * main thread, and loadingMore keeps two loads from running at once. The post dialog sends through
 * PrayerWallRepository and refreshes the list once the post is accepted.
 */
package com.vallenor.library.fragment.prayerwall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.databinding.NewsFeedItemBinding
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.fragment.common.AreaItemHolder
import com.vallenor.library.model.PrayRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The prayer wall: the requests with their prayer counts, more of them as the user scrolls down;
 * the menu posts a new request.
 */
class PrayerWallFragment :
    AbstractPullToRefreshListAreaFragment<PrayRequest, PrayerWallArea, PrayerWallFragment, PrayerWallFragment.PrayRequestHolder>() {

    /** A next page is asked for and has not come yet. */
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never called and the post action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun createAdapter(savedInstanceState: Bundle?): PrayRequestsAdapter = PrayRequestsAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This fires on every scroll step that leaves the last row visible, so loadMore's
                // checks are what stop repeated requests.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loadMore()
                }
            }
        })
    }

    /** Loads the next page when the shown pages were full; a short page was the last. */
    private fun loadMore() {
        val wall = area ?: return
        val count = wall.getEntriesCount()
        // A count that is a whole number of pages means the last page came back full, so more may
        // follow. For example, 40 entries asks for another page, while 37 means the last page was
        // short and nothing is asked. An empty wall, or one that is loading or not yet loaded, is
        // left alone.
        if (loadingMore || wall.isLoading || !wall.isLoaded || count == 0 || count % PAGE_SIZE != 0) {
            return
        }
        loadingMore = true
        CoroutineScope(Dispatchers.Main).launch {
            // The page number is count / PAGE_SIZE, for example 40 / 20 = 2.
            withContext(Dispatchers.IO) { wall.loadPage(count / PAGE_SIZE) }
            // The flag is cleared on the main thread, where it is read, so the next scroll to the
            // end can load again.
            loadingMore = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_prayerwall, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_prayerwall_post) {
            // Other menu items are passed to the base class.
            return super.onOptionsItemSelected(item)
        }
        showPostDialog()
        return true
    }

    /** Asks for the request and the name to post it under (the last one used is offered). */
    private fun showPostDialog() {
        val wall = area ?: return
        // The form is inflated with no parent because the dialog provides the container.
        val form = layoutInflater.inflate(R.layout.dialog_prayerwall_post, null)
        val name = form.findViewById<EditText>(R.id.prayerwallName)
        val text = form.findViewById<EditText>(R.id.prayerwallText)
        // The name field starts with the name last stored for this church.
        name.setText(PrayerWallArea.getUsername(wall.church.id))
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.prayerwall_post)
            .setView(form)
            .setPositiveButton(R.string.prayerwall_send, null)
            .setNegativeButton(R.string.prayerwall_cancel, null)
            .show()
        // Set here so that a refused request keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                // Name and text are trimmed before sending. On a Left the error title is shown in
                // a toast and the dialog stays open with the input kept; on a Right the dialog
                // closes.
                when (val result = PrayerWallRepository.postPrayRequest(wall, name.text.toString().trim(), text.text.toString().trim())) {
                    is Either.Left -> Toast.makeText(context, result.value.title, Toast.LENGTH_LONG).show()
                    is Either.Right -> {
                        dialog.dismiss()
                        // The list is refreshed so the new request can show up.
                        onRefresh()
                    }
                }
            }
        }
    }

    class PrayRequestsAdapter(fragment: PrayerWallFragment) :
        AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, PrayRequestHolder, PrayerWallFragment>(fragment) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrayRequestHolder =
            PrayRequestHolder(NewsFeedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), fragment)
    }

    /** A row: who asks, the request, how many pray for it. */
    class PrayRequestHolder(binding: NewsFeedItemBinding, fragment: PrayerWallFragment) :
        AreaItemHolder<PrayRequest, NewsFeedItemBinding, PrayRequestsAdapter, PrayerWallFragment>(binding, fragment) {

        override fun bindViewEntry() {
            binding.itemImage.visibility = View.GONE
            binding.itemArea.text = item.author
            // A request without a title shows its text instead.
            binding.itemTitle.text = if (item.title.isNullOrBlank()) item.contentText else item.title
            // The date slot shows the prayer count. For example, a count of 3 is passed both to
            // choose the plural form and as the number shown.
            binding.itemDate.text = fragment.getQuantityString(R.plurals.prayerwall_pray_count, item.prayCount, item.prayCount)
        }
    }

    companion object {
        private val TAG = PrayerWallFragment::class.java.simpleName
        private const val DEBUG = false
        /** The posts of a page of the feed (PrayerWallRepository asks for 20). */
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(args: Bundle?): PrayerWallFragment {
            val fragment = PrayerWallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
