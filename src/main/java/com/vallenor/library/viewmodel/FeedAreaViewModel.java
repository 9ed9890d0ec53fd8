package com.vallenor.library.viewmodel;

import androidx.lifecycle.ViewModel;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;

/**
 * Keeps a feed area for the screens that show it.
 */
public class FeedAreaViewModel<A extends AbstractBasicFeedArea<I>, I extends Entry> extends ViewModel {
}
