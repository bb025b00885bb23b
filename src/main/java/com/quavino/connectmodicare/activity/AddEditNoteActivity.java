/*
 * A screen for writing a new note, or editing one passed in the launching intent under the
 * "noteData" extra. onCreate reads that extra and sets editing when a Note arrives. setupViews
 * then fills the fields from that note or hides the last-modified label. The save button validates
 * title and text, then through CartDatabaseHelper either updates the row keyed by the note's
 * created date or inserts a new note keyed by the current date-time. A successful save closes the
 * screen with a slide transition.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.binding.ActivityAddEditNoteBinding;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.Note;

public class AddEditNoteActivity extends BaseActivity {

    /**
     * The launching screen must use this key for the Serializable Note; with any other key note
     * stays null and the screen opens in add mode.
     */
    private final String KEY_NOTE_DATA = "noteData";
    private ActivityAddEditNoteBinding binding;
    private String noteTitle = "", noteText = "", noteId = "";
    /**
     * Set only in onCreate and read by setupViews and the save click; it is true only when a Note
     * came with the intent.
     */
    private boolean editing = false;
    private Note note;
    private CartDatabaseHelper noteRepository;
    /**
     * Holds this instance for use inside the anonymous click listener.
     */
    private AddEditNoteActivity activity;
    private LinearLayout bannerContainer;

    @Override
    public void onBackPressed() {
        activity.finish();
        applySlideInLeftTransition();
        hideKeyboard(activity);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The action bar's up arrow goes through onBackPressed, so both exits share the
            // transition and keyboard handling.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setupViews, which dereferences binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_edit_note);
        activity = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The cast assumes the extra holds a Note; a missing extra leaves note null.
            note = (Note) getIntent().getExtras().getSerializable(KEY_NOTE_DATA);
        }
        if (note != null) {
            editing = true;
        }
        setupViews();
    }


    private void setupViews() {
        if (getSupportActionBar() != null) {
            AppPreferences.setupActionBar(getSupportActionBar(), this, "Add Notes");
        }
        // The helper is created before the save listener is attached, so every click can use it.
        noteRepository = new CartDatabaseHelper(activity);
        bannerContainer=findViewById(R.id.banner_container);
        if (editing) {
            populateFields();
        } else {
            // A new note has no modification time to show.
            binding.lastModifiedText.setVisibility(View.GONE);
        }

        binding.saveNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inputs are read at click time and trimmed, so whitespace-only text counts as
                // empty.
                noteTitle = binding.noteTitleInput.getText().toString().trim();
                noteText = binding.noteTextInput.getText().toString().trim();

                noteId = getCurrentDateTime();

                if (noteTitle != null && !noteTitle.equalsIgnoreCase("") && !noteTitle.isEmpty()) {

                    if (noteText != null && !noteText.equalsIgnoreCase("") && !noteText.isEmpty()) {
                        // The key is the note's created date when editing and the click time
                        // otherwise. For example, editing a note created at time T updates the row
                        // for T, while a new note reaches the insert branch unless a row with that
                        // key already exists.
                        noteId = editing ? note.getCreatedDate() : getCurrentDateTime();
                        if (noteRepository.noteExists(noteId)) {
                            //Update Record
                            if (noteRepository.updateNote(noteId, noteText, getCurrentDateTime(), noteTitle)) {

                                AppUtils.showToast(activity, "Note Updated");
                            } else {
                                AppUtils.showToast(activity, "Something Went Wrong.");
                            }
                            // An update closes the screen whether it succeeded or not, while a
                            // failed insert keeps the screen open so the user can try again.
                            activity.finish();
                            applySlideInLeftTransition();
                        } else {
                            //New Record
                            Note note = new Note(noteTitle, noteText, noteId, getCurrentDateTime());
                            if (noteRepository.insertNote(note)) {
                                AppUtils.showToast(activity, "Note Created Successfully");
                                activity.finish();
                                applySlideInLeftTransition();
                            } else {
                                AppUtils.showToast(activity, "Please try again after sometime.");
                            }

                        }
                    } else {
                        AppUtils.showToast(activity, "Please enter some note.");
                    }

                } else {
                    // A missing title is shown on the field itself, whereas missing text only
                    // raises a toast.
                    binding.noteTitleInput.setError("Please enter notes title");
                }
            }
        });
    }


    private void populateFields() {
        binding.lastModifiedText.setVisibility(View.VISIBLE);
        // Null or empty values are written as an empty string, so the inputs never show null.
        if (note.getTitle() != null && !note.getTitle().equalsIgnoreCase("")) {
            binding.noteTitleInput.setText(note.getTitle());
        } else {
            binding.noteTitleInput.setText("");
        }
        if (note.getDescription() != null && !note.getDescription().equalsIgnoreCase("")) {
            binding.noteTextInput.setText(note.getDescription());
        } else {
            binding.noteTextInput.setText("");
        }
        if (note.getLastModified() != null && !note.getLastModified().equalsIgnoreCase("")) {
            binding.lastModifiedText.setText("Last Modified : " + note.getLastModified());
        } else {
            binding.lastModifiedText.setText("");
        }

        // The banner is requested only here, so it appears only in edit mode, using the Google and
        // Facebook flags from the base class.
        showBannerAd(AddEditNoteActivity.this,bannerContainer,getGoogleAdFlag(),getFacebookAdFlag());
    }

    @Override
    protected void onDestroy() {
        /* Facebook Banner Ads */
        if (facebookBannerAd != null) {
            // Releases the Facebook banner, if one was created, before the activity is torn down.
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

}
