/*
 * Handles a tap on a note's delete button by asking for confirmation in a Material dialog. It
 * stores the adapter, the note and the row position it was bound with, and
 * NoteDeleteConfirmListener reads these when DELETE is pressed. CANCEL only closes the dialog.
 */
package com.quavino.connectmodicare.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.quavino.connectmodicare.model.Note;

class NoteDeleteListener implements View.OnClickListener {
    final NotesListAdapter adapter;
    final Note note;
    final int position;

    NoteDeleteListener(NotesListAdapter adapter, Note note, int position) {
        this.adapter = adapter;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(
                adapter.activity)
                .setTitle("Delete Note")
                .setMessage("Are you sure you want to Delete this Note ?")
                .setPositiveButton("DELETE", new NoteDeleteConfirmListener(this))
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel
                    }
                })
                .show();
    }
}
