package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

/**
 * A feed area that shows its entries in a fragment of its own.
 */
abstract class AbstractFeedArea<I : Entry, F : AbstractFragment<*, *>?>(
    church: Church,
    type: String,
    id: String,
    feedURL: String?
) : AbstractBasicFeedArea<I>(church, type, id, feedURL), AbstractArea.OptionalFragmentProviderArea<F> {

    override fun hasFragment(): Boolean {
        return true
    }

    /**
     * An area whose entries open in a detail fragment provides it through this.
     */
    interface ItemDetailFragmentProvider<F : AbstractFragment<*, *>?> {
        fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<F>
    }
}
