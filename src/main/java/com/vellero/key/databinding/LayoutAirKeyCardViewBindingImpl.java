/*
 * Holds the air key card layout's views and keeps them in sync through a single dirty flag. The
 * public constructor runs mapBindings over the static id table to fill a 15-slot array. The
 * private constructor casts each slot to its widget type, hands fourteen of them to the parent,
 * and keeps the root FrameLayout here. No variables or observable fields are bound, so a rebind
 * only clears the flag: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * clears it, each under the instance lock.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellero.key.R;

public class LayoutAirKeyCardViewBindingImpl extends LayoutAirKeyCardViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array. Slot 0 is the root, so the named views
        // take slots 1 to 14, which fits the size 15 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_air_key, 1);
        sViewsWithIds.put(R.id.layout_air_key_layout_title, 2);
        sViewsWithIds.put(R.id.layout_air_key_layout_title_icon_server, 3);
        sViewsWithIds.put(R.id.layout_air_key_layout_title_text_title, 4);
        sViewsWithIds.put(R.id.layout_air_key_layout_title_icon_arrow_info, 5);
        sViewsWithIds.put(R.id.layout_air_key_layout_title_icon_warning, 6);
        sViewsWithIds.put(R.id.layout_air_key_layout_body, 7);
        sViewsWithIds.put(R.id.layout_air_key_icon_user, 8);
        sViewsWithIds.put(R.id.layout_air_key_text_user_name, 9);
        sViewsWithIds.put(R.id.layout_air_key_layout_otp, 10);
        sViewsWithIds.put(R.id.layout_air_key_layout_otp_body, 11);
        sViewsWithIds.put(R.id.layout_air_key_progress_bar, 12);
        sViewsWithIds.put(R.id.layout_air_key_text_click_msg, 13);
        sViewsWithIds.put(R.id.layout_air_key_text_error_msg, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutAirKeyCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The view lookup runs inside the this() call, because this() must be the first statement
        // of a constructor. That way the private constructor receives an already filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LayoutAirKeyCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, slot 1
        // (layout_air_key) goes first and slot 8 (layout_air_key_icon_user) second. Passing a
        // wrong slot gives a ClassCastException or a field pointing at the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (com.vellero.key.presenter.custom_view.SecretFieldView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is the root itself, so this cast requires the layout's root to be a FrameLayout.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers have already run at this point, so this replaces the all-ones
        // starting value of mDirtyFlags with 1 and requests a first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the same lock that hasPendingBindings and executeBindings use
        // to read and clear it.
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
        // Returns true for any id without storing anything, since this class has no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is copied into views. Clearing the flag is the whole pass, and
            // hasPendingBindings then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
