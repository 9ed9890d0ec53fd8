package com.vallenor.library.fragment.notes.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's database on the device: the user's sermon notes.
 */
@Database(entities = {SavedNote.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract SavedNoteDao savedNoteDao();
}
