/*
 * Runs when the user confirms deleting a note. It deletes the note from the database by its
 * created date and, only if that succeeds, removes the note from the adapter's lists and refreshes
 * the rows. It reads the adapter, note and position from the NoteDeleteListener that opened the
 * dialog.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.quavino.connectmodicare.activity.NotesActivity;
import com.quavino.connectmodicare.common.AppUtils;

class NoteDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoteDeleteListener listener;

    NoteDeleteConfirmListener(NoteDeleteListener deleteListener) {
        this.listener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String message = "Something ";
        Activity messageActivity = listener.adapter.activity;
        if (listener.adapter.database.deleteNote(listener.note.getCreatedDate())) {
            listener.adapter.notes.remove(listener.note);
            // When no search is active, both lists are the same object, so this second remove
            // finds nothing left to take.
            listener.adapter.filteredNotes.remove(listener.note);
            listener.adapter.notifyItemRemoved(listener.position);
            listener.adapter.notifyDataSetChanged();
            // When the last note is gone, NotesActivity reloads its notes, which requires the host
            // to be a NotesActivity.
            if (listener.adapter.notes.size() < 1) {
                ((NotesActivity) listener.adapter.activity).loadNotes();
            }
            message = "Note Deleted Succesfully";
        }
        AppUtils.showToast(messageActivity, message);
    }
}
