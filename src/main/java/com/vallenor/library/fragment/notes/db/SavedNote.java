package com.vallenor.library.fragment.notes.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The user's note for a sermon notes document, keyed by the document's URL.
 */
@Entity
public class SavedNote {

    @PrimaryKey
    @NonNull
    public final String url;

    /** The note as JSON. */
    public final String note;

    public SavedNote(@NonNull String url, String note) {
        this.url = url;
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
