/*
 * Shows the Bible in three stages. A pager's page 0 lists the books and page 1 the chosen book's
 * chapters, and a scroll view shows a chapter's verses. showChapters and the chapter taps move
 * forward through the stages, while the header returns to the pager. The binding lives only
 * between onCreateView and onDestroyView, so code that runs later, such as the chapter load, must
 * check it for null. Books arrive through the area's LiveData, filled by a load or, when the area
 * is loaded already, by setting its value directly.
 */
package com.vallenor.library.fragment.bible

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.BibleArea
import com.vallenor.library.databinding.BibleBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Bible: page 0 of the pager lists the books, page 1 the chapters of the chosen book; a chapter
 * shows its verses.
 */
class BibleFragment : AbstractFragment<BibleArea, ChurchActivity>() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view is gone.
     */
    private var binding: BibleBinding? = null

    /** Page 1 of the pager: the chosen book's chapters. */
    lateinit var chaptersRecyclerView: RecyclerView
        private set

    private var book: BibleBook? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BibleBinding.inflate(inflater, container, false)
        this.binding = binding
        // Not taken from the layout. A new one is made for each view, with five chapter numbers
        // per row.
        chaptersRecyclerView = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 5)
        }
        // Once a book has been chosen the header goes to its chapters page, and otherwise to the
        // books page. showPager also hides the verses.
        binding.header.setOnClickListener { showPager(if (book == null) 0 else 1) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeChurch()
    }

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        val bibleArea = area ?: return
        // The observer is tied to viewLifecycleOwner, so it ends with the view. The pager adapter
        // is set only once for each view. Later book updates are ignored while an adapter is
        // present, and an empty list waits for the next update.
        bibleArea.entriesLiveData.observe(viewLifecycleOwner) { books ->
            if (books.isNotEmpty() && binding?.pager?.adapter == null) {
                // The initial book is the one titled BibleArea.INITIAL_BOOK, or null when no title
                // matches.
                val initial = books.firstOrNull { it.title == BibleArea.INITIAL_BOOK }
                binding!!.pager.adapter = BooksChaptersPagerAdapter(owner!!, this, null, initial)
            }
        }
        if (bibleArea.isLoaded) {
            // Setting the LiveData to the loaded entries makes the observer above run without
            // loading again.
            bibleArea.entriesLiveData.value = bibleArea.entries
        } else {
            bibleArea.loadEntriesAsync()
        }
    }

    /** Shows the chapters page of a book. */
    fun showChapters(book: BibleBook) {
        // Remembered so the header can return to this book's chapters.
        this.book = book
        binding!!.header.text = book.title
        // A new adapter for each book replaces the old chapter list.
        chaptersRecyclerView.adapter = ChaptersAdapter(book.chapters)
        showPager(1)
    }

    private fun showPager(page: Int) {
        // Leaving the verses view shows the pager again, on the requested page.
        binding!!.versesScroll.visibility = View.GONE
        binding!!.pager.visibility = View.VISIBLE
        binding!!.pager.currentItem = page
    }

    private fun showChapter(chapter: BibleChapter) {
        val bibleArea = area ?: return
        // The job is tied to the view lifecycle, so it is cancelled when the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            // A chapter that is already loaded is used as it is. Otherwise it loads on the IO
            // dispatcher, and the code after withContext goes on in the lifecycle scope's main
            // thread.
            val result = if (chapter.isLoaded) Either.Right(chapter)
            else withContext(Dispatchers.IO) { bibleArea.loadChapter(chapter) }
            // The view may have gone during the load, and then nothing is shown.
            val binding = binding ?: return@launch
            // For example, Genesis chapter 3 fills the title string's two placeholders with
            // Genesis and 3.
            binding.header.text = getString(R.string.bible_chapter_title, chapter.book.title, chapter.number)
            // Each verse becomes one line: verse 16 gives "16 " followed by its text. A failed
            // load shows the failure message in place of the verses.
            binding.verses.text = when (result) {
                is Either.Right -> chapter.verses.joinToString("\n") { "${it.number} ${it.text}" }
                is Either.Left -> getString(R.string.bible_chapter_failed)
            }
            binding.pager.visibility = View.GONE
            binding.versesScroll.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // The binding is dropped when the view goes, and code that outlives the view sees the
        // null.
        binding = null
        super.onDestroyView()
    }

    private inner class ChaptersAdapter(val chapters: List<BibleChapter>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_bible_chapter, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row layout's root must itself be a TextView, since the item view is cast to one.
            val chapter = chapters[position]
            (holder.itemView as TextView).text = chapter.number.toString()
            // A tap shows that chapter's verses in place of the pager.
            holder.itemView.setOnClickListener { showChapter(chapter) }
        }

        override fun getItemCount() = chapters.size
    }

    companion object {
        private val TAG = BibleFragment::class.java.simpleName
        private const val DEBUG = false

        @JvmStatic
        fun newInstance(args: Bundle?): BibleFragment {
            val fragment = BibleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
