/*
 * Concrete binding for the bottom-sheet layout: a root LinearLayout plus eight views located by
 * id. mapBindings fills a nine-slot array, and the private constructor casts slots into the
 * parent's parameter order. It keeps the root in mboundView0 and marks itself dirty. No variables
 * are declared, so setVariable returns true for any id and executeBindings only clears the flag.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public class FragmentRequestBottomSheetBindingImpl extends FragmentRequestBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8, one per id; with the root at slot 0 this gives the array size of 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.request_bottom_sheet_layout_server_name, 1);
        sViewsWithIds.put(R.id.request_bottom_sheet_icon_app_name, 2);
        sViewsWithIds.put(R.id.request_bottom_sheet_text_date, 3);
        sViewsWithIds.put(R.id.request_bottom_sheet_text_user_name, 4);
        sViewsWithIds.put(R.id.request_bottom_sheet_text_type, 5);
        sViewsWithIds.put(R.id.request_bottom_sheet_list_fields, 6);
        sViewsWithIds.put(R.id.request_bottom_sheet_layout_cancel, 7);
        sViewsWithIds.put(R.id.request_bottom_sheet_layout_accept, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentRequestBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentRequestBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: the first argument, the app icon, is slot 2, and
        // the accept button, second, is slot 8, matching the numbers put in the table above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The parent has no field for the root, so it is held here and its lookup tag cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
     */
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
