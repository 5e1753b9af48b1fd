/*
 * Builds LayoutSwitchSettingsFiledBinding from an inflated view tree by mapping id-tagged views
 * into an array of three slots and handing them to the parent constructor. It has no bound
 * variables or observed fields, so its dirty-flag cycle only sets and clears one bit.
 * invalidateAll sets the bit and schedules a rebind, and executeBindings clears it.
 * hasPendingBindings reports whether that bit is still set.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public class LayoutSwitchSettingsFiledBindingImpl extends LayoutSwitchSettingsFiledBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers index the array that mapBindings fills; slot 0 is left for the root, which
        // has no entry here. For example, fragment_settings_switch lands in bindings[2] and
        // becomes fragmentSettingsSwitch.
        sViewsWithIds.put(R.id.layout_switch_settings_text_value, 1);
        sViewsWithIds.put(R.id.fragment_settings_switch, 2);
    }

    public LayoutSwitchSettingsFiledBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at index 0 plus the two id-mapped views at indexes 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutSwitchSettingsFiledBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so the base class keeps no observers for this binding; bindings[0] is
        // the root ConstraintLayout.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the root's binding tag once it has served to place the root at index 0.
        this.layoutSwitchSettings.setTag(null);
        // Links this binding to the root view, so a later bind on that root can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the bit; with one flag, the bit it sets is the only one
                // this class ever uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, because this class holds no variable
        // fields.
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
            // Only resets the flags under the lock; there are no expressions to evaluate against
            // the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
