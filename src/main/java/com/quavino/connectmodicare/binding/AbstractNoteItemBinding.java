/*
 * Declares the public fields through which callers reach a note item's three buttons and three
 * text views. The constructor assigns each field once and hands the component, root and local
 * field count to ViewDataBinding. A subclass looks up the concrete views and passes them in.
 */
package com.quavino.connectmodicare.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class AbstractNoteItemBinding extends ViewDataBinding  {

    public final MaterialButton btnDelete;
    public final MaterialButton btnEdit;
    public final MaterialButton btnShare;
    public final TextView txtCreatedDate;
    public final TextView txtDescription;
    public final TextView txtTitle;
    /**
     * Views arrive in alphabetical order of field name, so a subclass must cast and pass its
     * lookup slots in exactly this order.
     */
    protected AbstractNoteItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton btnDelete, MaterialButton btnEdit, MaterialButton btnShare
        , TextView txtCreatedDate, TextView txtDescription, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnShare = btnShare;
        this.txtCreatedDate = txtCreatedDate;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

 
}
