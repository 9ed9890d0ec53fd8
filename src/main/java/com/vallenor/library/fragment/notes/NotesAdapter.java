/*
 * Creates a NoteItemHolder for each row over a NewsFeedItemBinding and passes this adapter to each
 * holder, which uses it to reach imageOwner for its thumbnail loads.
 */
package com.vallenor.library.fragment.notes;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Note;

/**
 * The rows of the notes list.
 */
public class NotesAdapter extends AbstractAreaItemsAdapter<Note, NotesArea, NoteItemHolder, NotesFragment> {

    /** The fragment whose lifetime the rows' thumbnail loads follow. */
    final Fragment imageOwner;

    /**
     * imageOwner may differ from the list's own fragment; only thumbnail loads use it.
     */
    public NotesAdapter(NotesFragment fragment, Fragment imageOwner) {
        super(fragment);
        this.imageOwner = imageOwner;
    }

    @NonNull
    @Override
    public NoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new NoteItemHolder(NewsFeedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment, this);
    }
}
