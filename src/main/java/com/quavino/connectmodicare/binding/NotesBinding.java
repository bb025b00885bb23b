/*
 * Binds the notes list screen: it finds the advertising slot, the list, the add button, the
 * progress bar and the empty-list label under a RelativeLayout root, then passes them to the
 * parent binding. The layout has no variables, so the dirty flag is the only state. invalidateAll
 * raises it, and executeBindings lowers it.
 */
package com.quavino.connectmodicare.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavino.connectmodicare.R;

public class NotesBinding extends AbstractNotesBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the five child views. Slot 0 of the lookup array is left for the root
     * layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
    // views
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.advertiseView, 1);
        sViewsWithIds.put(R.id.notesRecycler, 2);
        sViewsWithIds.put(R.id.addNoteBtn, 3);
        sViewsWithIds.put(R.id.progressbar, 4);
        sViewsWithIds.put(R.id.nodatatxt, 5);
    }
    /**
     * Starts at -1, which counts as dirty, until the first binding pass sets it to 0.
     */
    private long mDirtyFlags = -1L;
    
    public NotesBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NotesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent wants addNoteBtn first, which was mapped to slot 3, so the order of the casts
        // differs from the mapping order.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding against root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind, so the first pass happens without any caller
        // action.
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
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions in the layout, a binding pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
}
