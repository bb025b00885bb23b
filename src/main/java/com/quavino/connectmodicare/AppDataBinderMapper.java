/*
 * Resolves a layout resource id and an inflated root view to the generated binding class for one
 * of four app layouts. A static table turns each layout resource id into a small internal code.
 * getDataBinder switches on that code and checks the root view's tag against the expected layout
 * tag before building the binding. getLayoutId maps a tag back to its resource id, and
 * collectDependencies adds the base adapters mapper so the data binding runtime consults it as
 * well.
 */
package com.quavino.connectmodicare;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavino.connectmodicare.binding.AddNoteBinding;
import com.quavino.connectmodicare.binding.NoteItemBinding;
import com.quavino.connectmodicare.binding.NotesBinding;
import com.quavino.connectmodicare.binding.ProductCatalogueBinding;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYADDEDITNOTE = 1;

  private static final int LAYOUT_ACTIVITYNOTES = 2;

  private static final int LAYOUT_ACTIVITYPRODUCTCATALOGLIST = 3;

  private static final int LAYOUT_ROWNOTESLISTLAYOUT = 4;

  // Maps layout resource ids to the internal binding ids used below
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_edit_note, LAYOUT_ACTIVITYADDEDITNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notes, LAYOUT_ACTIVITYNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_catalog_list, LAYOUT_ACTIVITYPRODUCTCATALOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_notes_list_layout, LAYOUT_ROWNOTESLISTLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id missing from the table yields 0, so that layout skips the tag check and the
    // method returns null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched, so it fails here instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYADDEDITNOTE: {
          // Example: R.layout.activity_add_edit_note maps to 1, and only a root tagged
          // "layout/activity_add_edit_note_0" yields an AddNoteBinding; any other tag throws with
          // the tag it received.
          if("layout/activity_add_edit_note_0".equals(tag)) {
            return new AddNoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_edit_note is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTES: {
          if("layout/activity_notes_0".equals(tag)) {
            return new NotesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTCATALOGLIST: {
          if("layout/activity_product_catalog_list_0".equals(tag)) {
            return new ProductCatalogueBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_catalog_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWNOTESLISTLAYOUT: {
          if("layout/row_notes_list_layout_0".equals(tag)) {
            return new NoteItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_notes_list_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns early, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout whose first view has a tag this overload
      // also returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the tag check above: a root tag gives back its layout id, any other tag 0.
    if(tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/activity_add_edit_note_0": return R.layout.activity_add_edit_note;
      case "layout/activity_notes_0": return R.layout.activity_notes;
      case "layout/activity_product_catalog_list_0": return R.layout.activity_product_catalog_list;
      case "layout/row_notes_list_layout_0": return R.layout.row_notes_list_layout;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so only the runtime's "_all" id (0) has a name.
    return localId == 0 ? "_all" : null;
  }
}
