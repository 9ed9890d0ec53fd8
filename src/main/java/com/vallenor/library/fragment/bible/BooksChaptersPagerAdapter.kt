package com.vallenor.library.fragment.bible

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

/**
 * @hide
 *
 */
internal class BooksChaptersPagerAdapter
/**
 * Constructor
 * @param activity activity for creating views
 * @param fragment fragment for introducing special properties of itself or handling click events
 * @param chapter the previously selected
 * @param book the previously selected
 */
(
        // Hold a weak reference to the activity
        activity: ChurchActivity,
        // Hold a weak reference to the fragment
        fragment: BibleFragment,
        // The previously selected bible chapter
        chapter: BibleChapter?,
        // The previously selected book
        val book: BibleBook?
) : RecyclerView.Adapter<BooksChaptersPagerAdapter.ViewHolder>() {
    companion object {
        private val TAG = BooksChaptersPagerAdapter::class.java.simpleName
        private const val DEBUG = false
    }

    // Hold a weak reference to the activity
    private val activityRef: WeakReference<ChurchActivity> = WeakReference(activity)

    // Hold a weak reference to the fragment for introducing special properties of itself or handling click events
    private val fragmentRef: WeakReference<BibleFragment> = WeakReference(fragment)

    /** @hide  */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Bind the made view to its data
         * @param position position of current view being created
         */
        fun bindView(position: Int) {
            // Only the books page is filled here; page 1 is the fragment's own
            // chaptersRecyclerView, which this adapter does not bind.
            if (position == 0) {
                val activity = activityRef.get()
                val fragment = fragmentRef.get()
                // This cast holds because viewType 0 always creates a ListView.
                val listView = itemView as ListView
                val books = ArrayList<String>()
                // Requires the fragment to still be alive and its area loaded; otherwise these !!
                // throw.
                val bibleArea = fragment!!.getArea()

                for (book in bibleArea!!.entries) {
                    books.add(book.title + ""/* a quick cast to string */)
                }

                listView.adapter = ArrayAdapter(activity!!, R.layout.listitem_bible_book, android.R.id.text1, books.toTypedArray())
                listView.onItemClickListener = onClickListener

                // Titles are added in entries order, so the book's index in entries is also its
                // row in the list.
                listView.setSelection(fragment.getArea()!!.entries.indexOf(book))
            }
        }
    }

    /**
     * An item click listener for books
     */
    val onClickListener: AdapterView.OnItemClickListener = BookClickListener(fragment)

    // Each position is its own view type, so the books page and the chapters page never share a
    // recycled holder, and onCreateViewHolder can treat viewType as the position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksChaptersPagerAdapter.ViewHolder {
        // Create a list view for the books position
        val view = if (viewType == 0) {
            (ListView(fragmentRef.get()!!.activity)).apply {
                // Single choice lets at most one book row be checked at a time.
                choiceMode = AbsListView.CHOICE_MODE_SINGLE
            }
        } else {
            // The chapters page reuses the view the fragment already owns rather than building a
            // new one.
            fragmentRef.get()!!.chaptersRecyclerView
        }.apply {
            // Both pages fill the whole pager page.
            layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // Return the holder
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BooksChaptersPagerAdapter.ViewHolder, position: Int) {
        holder.bindView(position)
    }

    // Always two pages: books at 0, chapters at 1.
    override fun getItemCount() = 2
}
