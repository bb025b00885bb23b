/*
 * Declares the public fields for the notes screen: an add button, an advertising slot, an
 * empty-list label, the list and a progress bar. The constructor assigns each field once and
 * passes the binding bookkeeping to ViewDataBinding.
 */
package com.quavino.connectmodicare.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class AbstractNotesBinding extends ViewDataBinding  {

    public final ExtendedFloatingActionButton addNoteBtn;
    /**
     * Typed as plain View, so the layout may use any view class here.
     */
    public final View advertiseView;
    public final TextView nodatatxt;
    public final RecyclerView notesRecycler;
    public final ProgressBar progressbar;
    /**
     * Parameters follow the alphabetical order of the fields, and a subclass must supply its casts
     * in this order.
     */
    protected AbstractNotesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ExtendedFloatingActionButton addNoteBtn, View advertiseView, TextView nodatatxt
        , RecyclerView notesRecycler, ProgressBar progressbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addNoteBtn = addNoteBtn;
        this.advertiseView = advertiseView;
        this.nodatatxt = nodatatxt;
        this.notesRecycler = notesRecycler;
        this.progressbar = progressbar;
    }

 
}
