/*
 * Shows an area's notes in the shared pull-to-refresh list, adding only a factory and a notes
 * adapter to the base class.
 */
package com.vallenor.library.fragment.notes;

import android.os.Bundle;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Note;

public class NotesFragment extends AbstractPullToRefreshListAreaFragment<Note, NotesArea, NotesFragment, NoteItemHolder> {

    private static final String TAG = NotesFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static NotesFragment newInstance(Bundle args) {
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NotesAdapter createAdapter(Bundle savedInstanceState) {
        // The same fragment instance is passed as both constructor arguments.
        return new NotesAdapter(this, this);
    }

}
