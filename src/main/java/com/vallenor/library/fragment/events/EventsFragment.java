/*
 * Supplies a pull-to-refresh list fragment for Event items from an EventsArea; it builds the
 * fragment with its arguments and gives the base class an EventsAdapter tied to it.
 */
package com.vallenor.library.fragment.events;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Event;

public class EventsFragment extends StylableAbstractPullToRefreshListAreaFragment<Event, EventsArea, EventsFragment, AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment>> {

	private static final boolean DEBUG = false;
	private static final String TAG = EventsFragment.class.getSimpleName();

	/**
	 * Gets an instance of the fragment.
	 *
	 * @param arguments the arguments bundle
	 * @return the fragment instance
	 */
	public static EventsFragment newInstance(final Bundle arguments) {
		final EventsFragment fragment = new EventsFragment();
		// Arguments are set before the fragment is returned, so they are already in place when it
		// is attached.
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected EventsAdapter createItemsAdapter(final Bundle savedInstanceState) {
		// The adapter takes this fragment as its owner; savedInstanceState is not read, so each
		// call builds a new, empty adapter.
		return new EventsAdapter(this);
	}
}
