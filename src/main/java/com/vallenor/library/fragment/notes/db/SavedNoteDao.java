/*
 * Room queries over the SavedNote table: one note by its URL, every note, and inserts; loadById
 * returns null when no row has that URL.
 */
package com.vallenor.library.fragment.notes.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SavedNoteDao {

    @Query("SELECT * FROM SavedNote WHERE url = :url")
    SavedNote loadById(String url);

    @Query("SELECT * FROM SavedNote")
    List<SavedNote> getAll();

    /** A note for a URL already kept replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SavedNote... notes);
}
