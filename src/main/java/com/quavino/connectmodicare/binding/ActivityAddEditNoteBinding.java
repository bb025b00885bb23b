/*
 * Holds the views of the add / edit note layout as public final fields, so callers reach them
 * without repeated view lookups. Every field is set once in the protected constructor, which a
 * subclass calls after inflating the layout. The base ViewDataBinding receives the binding
 * component, the root view and the local field count. The eight view fields are then assigned,
 * with no logic between them.
 */
package com.quavino.connectmodicare.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Views of the add / edit note layout, under the names AddEditNoteActivity reads: saveNoteBtn is
 * addNoteBtn, noteTitleInput is edtTitle, noteTextInput is edtNoteTxt, lastModifiedText is
 * lastModified.
 */
public abstract class ActivityAddEditNoteBinding extends ViewDataBinding  {

    public final ExtendedFloatingActionButton saveNoteBtn;
    public final View advertiseView;
    public final EditText noteTextInput;
    public final EditText noteTitleInput;
    public final TextView lastModifiedText;
    public final TextView nodatatxt;
    public final ProgressBar progressbar;
    public final TextView txtNoteTitle;

    /**
     * The view arguments come in the same order as the fields, so a subclass must pass them in
     * that order.
     */
    protected ActivityAddEditNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ExtendedFloatingActionButton saveNoteBtn, View advertiseView, EditText noteTextInput
        , EditText noteTitleInput, TextView lastModifiedText, TextView nodatatxt
        , ProgressBar progressbar, TextView txtNoteTitle) {
        // The base class is set up first, as Java requires, and only then are the view references
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.saveNoteBtn = saveNoteBtn;
        this.advertiseView = advertiseView;
        this.noteTextInput = noteTextInput;
        this.noteTitleInput = noteTitleInput;
        this.lastModifiedText = lastModifiedText;
        this.nodatatxt = nodatatxt;
        this.progressbar = progressbar;
        this.txtNoteTitle = txtNoteTitle;
    }
}
