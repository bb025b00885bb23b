/*
 * Shows the saved notes in a RecyclerView with a title, description and created date, plus edit,
 * share and delete buttons on each row, and supports searching. It holds the full note list and a
 * filtered list. Binding and counting read the filtered list, the Filter from getFilter replaces
 * it, and the delete listeners change both lists directly through the package-visible fields. Edit
 * opens AddEditNoteActivity with the note, share goes through NotesActivity, and delete asks for
 * confirmation before touching the database.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.AddEditNoteActivity;
import com.quavino.connectmodicare.activity.NotesActivity;
import com.quavino.connectmodicare.binding.AbstractNoteItemBinding;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.model.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.NotesViewHolder> implements Filterable {

    /**
     * Package-visible, like notes, filteredNotes and database, because NoteDeleteListener and
     * NoteDeleteConfirmListener read and change them.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Full list, searched by the filter and shrunk by deletes.
     */
    List<Note> notes = new ArrayList<>();
    /**
     * Displayed list. It is the same object as notes until a non-empty search publishes a new
     * list.
     */
    List<Note> filteredNotes = new ArrayList<>();
    CartDatabaseHelper database;


    public NotesListAdapter(Activity _activity, List<Note> notes) {
        this.activity = _activity;
        this.notes = notes; // Store the original list
        this.filteredNotes = notes; // Initialize filteredNotes with original list
        inflater = LayoutInflater.from(activity);
        // One database helper per adapter, which the delete confirmation uses to remove notes by
        // created date.
        database = new CartDatabaseHelper(activity);
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder {
        private AbstractNoteItemBinding binding;


        public NotesViewHolder(AbstractNoteItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }

    @Override
    public void onBindViewHolder(NotesViewHolder holder, final int position) {
        // Binding errors print a stack trace and leave the row partly set instead of stopping the
        // list.
        try {
            final Note note = filteredNotes.get(position); // Use filteredNotes

            // Null or empty fields become empty text, so nothing from an earlier bind remains.
            if (note.getTitle() != null && !note.getTitle().equalsIgnoreCase("")) {
                holder.binding.txtTitle.setText(note.getTitle());
            } else {
                holder.binding.txtTitle.setText("");
            }
            if (note.getDescription() != null && !note.getDescription().equalsIgnoreCase("")) {
                holder.binding.txtDescription.setText(note.getDescription());
            } else {
                holder.binding.txtDescription.setText("");
            }

            if (note.getCreatedDate() != null && !note.getCreatedDate().equalsIgnoreCase("")) {
                holder.binding.txtCreatedDate.setText(note.getCreatedDate());
            } else {
                holder.binding.txtCreatedDate.setText("");
            }

            // The delete listener keeps the note and this bind-time position for the confirmation
            // step.
            holder.binding.btnDelete.setOnClickListener(new NoteDeleteListener(this,note,position));
            holder.binding.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AddEditNoteActivity.class);
                    // The whole Note is passed under noteData for AddEditNoteActivity to read.
                    intent.putExtra("noteData", note);
                    activity.startActivity(intent);
                }
            });
            // Share hands the title and description to NotesActivity.prepareShare, and the cast
            // requires the host to be a NotesActivity.
            holder.binding.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((NotesActivity) activity).prepareShare(note.getTitle(),note.getDescription());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when no inflater has been set.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Data binding inflates the row and returns the binding whose views onBindViewHolder sets
        // by field.
        AbstractNoteItemBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.row_notes_list_layout, parent, false);
        return new NotesViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return filteredNotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is used untrimmed.
                String query = charSequence.toString();
                List<Note> result;
                // Check for empty query
                if (query.isEmpty()) {
                    result = notes; // Return to the original list if query is empty
                } else {
                    // A note matches when the lowercased query appears in its title or its created
                    // date, with null fields counting as empty. The description is not searched.
                    List<Note> filteredList = new ArrayList<>();
                    // Filter the list based on the search query
                    for (Note note : notes) {
                        // Check if query matches Title or Created Date (case-insensitive)
                        if (Objects.toString(note.getTitle(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(note.getCreatedDate(), "").toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(note);
                        }
                    }
                    result = filteredList; // publishResults shows the filtered list
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query publishes notes itself, so both fields point at the same list
                // again.
                filteredNotes = (ArrayList<Note>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
