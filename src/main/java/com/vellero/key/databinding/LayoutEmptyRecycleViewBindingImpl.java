/*
 * Binds a layout whose root is a <merge>, so it is built from an array of root views: a
 * RecyclerView and a TextView. No data is bound to them. The dirty flag is set by invalidateAll
 * and cleared by executeBindings.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutEmptyRecycleViewBindingImpl extends LayoutEmptyRecycleViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // <merge> root: both children are roots found by their tags, at slots 0 and 1.
        sViewsWithIds = null;
    }

    public LayoutEmptyRecycleViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] root) {
        // mapBindings scans every view in the array; with sViewsWithIds null, only tagged views
        // fill the two slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutEmptyRecycleViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // The superclass gets root[0], the first of the merged children, as its single root view.
        super(bindingComponent, root[0], 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Both children carry layout tags, so each is cleared before setRootTag(root) attaches
        // this binding to every view in the array.
        this.customRecyclerView.setTag(null);
        this.fragmentCertificatesEmptyText.setTag(null);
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
