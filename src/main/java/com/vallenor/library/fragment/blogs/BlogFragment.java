/*
 * Shows the entries of a blogs area in a pull-to-refresh list; the generic base fragment does the
 * list work, and this class only supplies the adapter that binds each entry.
 */
package com.vallenor.library.fragment.blogs;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.BlogEntry;

/**
 * Fragment displaying blog pages holding blog entries.
 */
public class BlogFragment extends StylableAbstractPullToRefreshListAreaFragment<BlogEntry, BlogsArea, BlogFragment,
        AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment>> {

    private static final String TAG = BlogFragment.class.getSimpleName();

    /**
     * Saved state is ignored here, and each call builds a new adapter.
     */
    @Override
    protected BlogEntryAdapter createItemsAdapter(Bundle savedInstanceState) {
        return new BlogEntryAdapter(this);
    }

}
