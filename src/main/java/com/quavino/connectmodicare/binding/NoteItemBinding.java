/*
 * Binds a note card layout whose root is a MaterialCardView holding a title, a description, a
 * created date and share, delete and edit buttons. The constructor maps the views once and passes
 * them to the parent in its field order. With no variables or expressions, binding state comes
 * down to one flag: invalidateAll sets it and executeBindings clears it.
 */
package com.quavino.connectmodicare.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavino.connectmodicare.R;
import com.google.android.material.card.MaterialCardView;

public class NoteItemBinding extends AbstractNoteItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each child view id its slot in the lookup array, from 1 to 6. Slot 0 holds the card
     * itself.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
    // views
    private final MaterialCardView cardView;

    static {
        sViewsWithIds.put(R.id.txtTitle, 1);
        sViewsWithIds.put(R.id.txtDescription, 2);
        sViewsWithIds.put(R.id.txtCreatedDate, 3);
        sViewsWithIds.put(R.id.btnShare, 4);
        sViewsWithIds.put(R.id.btnDelete, 5);
        sViewsWithIds.put(R.id.btnEdit, 6);
    }
    /**
     * Starts as -1 so the binding counts as dirty until the constructor's invalidateAll and the
     * first executeBindings pass.
     */
    private long mDirtyFlags = -1L;
    
    public NoteItemBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the card root plus the six mapped children. There are no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NoteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts reorder slots to fit the parent's parameters: btnDelete is slot 5, btnEdit 6
        // and btnShare 4, so the buttons are passed as 5, 6, 4.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        // Clears the card's tag before setRootTag links this binding to the root.
        this.cardView.setTag(null);
        setRootTag(root);
        // Requests the first rebind, which only clears the dirty flag.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since the local field count passed up is 0, so no change ever
        // triggers a rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
