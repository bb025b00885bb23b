/*
 * Binds the add/edit note layout by finding its views once and passing them up to the parent
 * binding. The layout has no variables or expressions, so the only work after construction is a
 * dirty flag. invalidateAll sets the flag, executeBindings clears it, and hasPendingBindings
 * reports it.
 */
package com.quavino.connectmodicare.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavino.connectmodicare.R;

public class AddNoteBinding extends ActivityAddEditNoteBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is reserved for
     * the root layout, so the ids run from 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
    // views
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.advertiseView, 1);
        sViewsWithIds.put(R.id.txtNoteTitle, 2);
        sViewsWithIds.put(R.id.edtTitle, 3);
        sViewsWithIds.put(R.id.edtNoteTxt, 4);
        sViewsWithIds.put(R.id.lastModified, 5);
        sViewsWithIds.put(R.id.addNoteBtn, 6);
        sViewsWithIds.put(R.id.progressbar, 7);
        sViewsWithIds.put(R.id.nodatatxt, 8);
    }
    /**
     * A value of -1 means every bit is dirty before the constructor runs. Any nonzero value means
     * a rebind is still pending.
     */
    private long mDirtyFlags = -1L;
    
    public AddNoteBinding(DataBindingComponent bindingComponent, View root) {
        // The lookup array has 9 slots: the root plus the 8 ids mapped above. sIncludes is null
        // because this layout includes no other layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AddNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. Casts pick slots by id, not by
        // position: addNoteBtn was mapped to 6, so bindings[6] becomes the first argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root view before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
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
            // Locks on this object, the same monitor that invalidateAll and executeBindings use
            // when they write the flags.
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
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a pass only resets the flags, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
}
