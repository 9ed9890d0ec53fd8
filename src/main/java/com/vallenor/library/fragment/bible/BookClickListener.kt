package com.vallenor.library.fragment.bible

import android.view.View
import android.widget.AdapterView
import java.lang.ref.WeakReference

/**
 * A tap on a book in the books page shows that book's chapters.
 */
class BookClickListener(fragment: BibleFragment) : AdapterView.OnItemClickListener {
    private val fragmentRef = WeakReference(fragment)

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val fragment = fragmentRef.get() ?: return
        fragment.getArea()?.getEntryAt(position)?.let { fragment.showChapters(it) }
    }
}
