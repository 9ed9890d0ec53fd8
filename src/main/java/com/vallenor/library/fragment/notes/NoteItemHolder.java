/*
 * Binds one Note to the shared news-feed row layout: the author in the area slot, the title, a
 * locale-formatted date and an optional thumbnail loaded through Glide.
 */
package com.vallenor.library.fragment.notes;

import android.text.format.DateFormat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Note;
import com.vallenor.library.view.HideOnFailGlideTarget;

/**
 * A row of the notes list: the document's title, author and date; tapped, it opens the document
 * with the user's note.
 */
public class NoteItemHolder extends AreaItemHolder<Note, NewsFeedItemBinding, NotesAdapter, NotesFragment> {

    public NoteItemHolder(NewsFeedItemBinding binding, NotesFragment fragment, NotesAdapter adapter) {
        super(binding, fragment);
        this.adapter = adapter;
    }

    @Override
    public void bindViewEntry() {
        binding.itemArea.setText(item.getAuthor());
        binding.itemTitle.setText(item.getTitle());
        // A null date clears the field, so a recycled row never keeps another note's date.
        binding.itemDate.setText(item.getDate() != null ? DateFormat.getMediumDateFormat(owner).format(item.getDate()) : null);
        // Both branches set the image's visibility, so a recycled row that had a picture is hidden
        // again when thumbnails are off or the note has none; the load follows the lifecycle of
        // adapter.imageOwner.
        if (fragment.getArea().isShowThumbnails() && item.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            Glide.with(adapter.imageOwner).load(item.getImageURL()).centerCrop()
                    .into(new HideOnFailGlideTarget(binding.itemImage));
        } else {
            binding.itemImage.setVisibility(View.GONE);
        }
    }
}
