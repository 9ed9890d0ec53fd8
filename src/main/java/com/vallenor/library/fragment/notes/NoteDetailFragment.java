/*
 * Shows one sermon notes document beside the user's own note and handles the save and e-mail
 * buttons. onCreateView binds the views and makes this fragment their click listener.
 * onItemSelected then fills them for the chosen note and keeps it in the note field, which onClick
 * reads. Saving stores the text through the area as JSON under NOTE_TEXT and also writes a
 * plain-text copy to a file. getNoteText parses the same JSON shape from a note's data.
 */
package com.vallenor.library.fragment.notes;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A sermon notes document and the user's own note for it, which the user saves or e-mails.
 */
public class NoteDetailFragment extends AbstractItemChurchFragment<Note, NotesArea, ChurchActivity>
        implements View.OnClickListener {

    private static final String TAG = NoteDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /** The member of the note's JSON that holds its text. */
    private static final String NOTE_TEXT = "text";

    /**
     * The document shown, set by onItemSelected; it is null before any selection and after
     * resetAdHocSettings, and then both buttons do nothing.
     */
    private Note note;
    private TextView title;
    private TextView subtitle;
    private WebView document;
    private EditText noteText;
    private EditText emailAddress;

    @Override
    public Note getSelectedItem() {
        return note;
    }

    /** A new note: no document selected yet. */
    public void resetAdHocSettings() {
        note = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_detail, container, false);
        title = view.findViewById(R.id.noteTitle);
        subtitle = view.findViewById(R.id.noteSubtitle);
        document = view.findViewById(R.id.noteDocument);
        noteText = view.findViewById(R.id.noteText);
        emailAddress = view.findViewById(R.id.noteEmail);
        view.findViewById(R.id.noteSaveButton).setOnClickListener(this);
        view.findViewById(R.id.noteEmailButton).setOnClickListener(this);
        return onCreateView(view, inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Note item) {
        // Needs onCreateView to have run first, since every line below writes to the views it
        // bound.
        note = item;
        title.setText(item.getTitle());
        String date = item.getDate() != null ? DateFormat.getMediumDateFormat(owner).format(item.getDate()) : "";
        // With a non-blank author the subtitle is the author, a middle dot, then the date, so a
        // missing date leaves "Author · "; otherwise it is just the date, possibly empty.
        subtitle.setText(StringUtils.isNotBlank(item.getAuthor()) ? item.getAuthor() + " · " + date : date);
        document.loadUrl(Config.resolveUrl(item.getAlternateURL()));
        noteText.setText(getNoteText(item));
        // Prefilled with the address kept for this church, under the same key that onClick stores
        // the typed address.
        emailAddress.setText(NotesArea.getEmail(getChurch().getId()));
        showContent();
    }

    @Override
    public void onClick(View v) {
        if (note == null) {
            return;
        }
        String text = noteText.getText().toString();
        if (v.getId() == R.id.noteSaveButton) {
            try {
                // Stored as a one-member JSON object, the shape getNoteText parses; e.g. typing
                // Amen saves {"text":"Amen"}.
                area.saveNote(note, new JSONObject().put(NOTE_TEXT, text).toString());
                // The toast comes before the Downloads copy is written, so a failure writing that
                // copy is only logged.
                Toast.makeText(owner, R.string.notes_saved, Toast.LENGTH_SHORT).show();
                // Kept in Downloads as well, where the Downloads area lists it.
                try (Writer out = new FileWriter(DownloadsArea.getSermonNotesLocalFile(note, note.getAlternateURL()))) {
                    // The copy holds the title, a blank line, then the note text.
                    out.write(note.getTitle() + "\n\n" + text);
                }
            } catch (JSONException | IOException e) {
                Log.w(TAG, "onClick() " + e);
            }
        } else if (v.getId() == R.id.noteEmailButton) {
            String address = emailAddress.getText().toString().trim();
            // The trimmed address is kept per church before sending, so the next note opened is
            // prefilled with it.
            NotesArea.setEmail(getChurch().getId(), address);
            Email.sendEmail(owner, address, note.getTitle(), text, area.getId(), area);
        }
    }

    /** The text of the user's note for the document; empty when there is none. */
    static String getNoteText(Note note) {
        if (StringUtils.isBlank(note.getData())) {
            return "";
        }
        try {
            // optString gives "" when the member is absent; e.g. {"text":"Amen"} yields Amen, and
            // {} yields an empty string.
            return new JSONObject(note.getData()).optString(NOTE_TEXT);
        } catch (JSONException e) {
            // Data that is not a JSON object is logged and shown as an empty note.
            Log.w(TAG, "getNoteText() " + e);
            return "";
        }
    }
}
