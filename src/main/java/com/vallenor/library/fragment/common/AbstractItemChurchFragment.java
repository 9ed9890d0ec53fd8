/*
 * Base for fragments that show one entry of a feed area once the church is loaded. onViewCreated
 * starts observing the church, and onChurchLoaded then themes the spinner. If no item is selected
 * yet, onChurchLoaded hides the content behind the spinner and looks up the entry whose id came in
 * the arguments; otherwise it renders the current selection again. onStart repeats that lookup,
 * which only succeeds once the area is loaded. The onCreateView overload must run before the
 * church callback, since it resolves the spinner and content views that later steps use.
 */
package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

/**
 * Base fragment holding an item view which must be provided by subclasses.
 * This fragment handles the item to be selected or from a entryId passed as argument.
 */
public abstract class AbstractItemChurchFragment<I extends Entry,
        A extends AbstractBasicFeedArea<I>,
        AC extends LibAbstractActivity<?>> extends AbstractFragment<A, AC> {

    private static final boolean DEBUG = false;
    private static final String TAG = AbstractItemChurchFragment.class.getSimpleName();
    protected View contentView;
    private View waitSpinner;


    /**
     * Returns the currently selected item, or null if none is selected yet.
     */
    public abstract I getSelectedItem();

    @Override
    protected void onChurchLoaded(@Nullable Church church) {
        // Ignores a null church and any callback that arrives after the view is gone, when the
        // views below could not be used.
        if (church != null && getView() != null) {
            super.onChurchLoaded(church);
            getThemeHelper().setProgressBarTheme(waitSpinner);
            if (getSelectedItem() == null) {
                showWaitSpinner();
                contentView.setVisibility(View.GONE);
                selectItemFromArguments();
            } else {
                onItemSelected(getSelectedItem());
            }
        }
    }


    /**
     * Does nothing if an item is already selected, the arguments or entry id are missing, or the
     * area is not loaded yet; an id that matches no entry is only logged.
     */
    protected void selectItemFromArguments() {
        if (getSelectedItem() == null) {
            Bundle args = getArguments();
            if (args != null) {
                String entryId = args.getString(LibApplication.XTRA_ENTRY_ID);

                if (entryId != null && area.isLoaded()) {
                    Entry item = area.getEntryById(entryId);
                    if (item != null) {
                        // Unchecked cast, which relies on the area holding entries of type I.
                        onItemSelected((I) item);
                    } else {
                        Log.w(TAG, getClass().getSimpleName() + ".onStart() area " + area.getId() +
                                " loaded but item with id " + entryId + " not found!");
                    }
                }
            }
        }
    }

    /**
     * This is not the framework's onCreateView signature: subclasses pass their inflated view here
     * so the spinner and content views can be looked up by id.
     */
    public View onCreateView(View fragmentView, @NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        waitSpinner = fragmentView.findViewById(R.id.waitSpinnerProgressBar);
        contentView = fragmentView.findViewById(R.id.content);
        return fragmentView;
    }

    /**
     * Lets the fragment know that a particular item should be rendered.
     */
    public abstract void onItemSelected(I item);

    @Override
    public void onStart() {
        super.onStart();
        selectItemFromArguments();
    }

    @Override
    public void onViewCreated(@NonNull View fragmentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        observeChurch();
    }

    protected void showContent() {
        waitSpinner.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showWaitSpinner() {
        waitSpinner.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
