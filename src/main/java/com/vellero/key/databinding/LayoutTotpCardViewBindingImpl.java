/*
 * Builds LayoutTotpCardViewBinding from an inflated tree by collecting ten views into an array,
 * indexed by the id table here, with the root FrameLayout at index 0. The private constructor
 * casts each slot to its field type and passes it up. It then keeps the root privately, clears its
 * tag and links the binding to it. A single dirty bit drives the rebind cycle, because the class
 * declares no variables and observes no fields.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public class LayoutTotpCardViewBindingImpl extends LayoutTotpCardViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers are positions in the array mapBindings fills. For example,
        // layout_otp_code_view goes to index 7 and is cast to SecretFieldView for
        // layoutOtpCodeView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_otp, 1);
        sViewsWithIds.put(R.id.layout_otp_layout_title, 2);
        sViewsWithIds.put(R.id.layout_otp_layout_title_text_title, 3);
        sViewsWithIds.put(R.id.layout_otp_layout_title_icon_arrow_info, 4);
        sViewsWithIds.put(R.id.layout_otp_layout_body, 5);
        sViewsWithIds.put(R.id.layout_otp_user_name, 6);
        sViewsWithIds.put(R.id.layout_otp_code_view, 7);
        sViewsWithIds.put(R.id.layout_otp_progress_bar, 8);
        sViewsWithIds.put(R.id.layout_otp_text_click_msg, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutTotpCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: nine id-mapped views at indexes 1 to 9 plus the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutTotpCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type declared in the layout; a mismatch throws
        // ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.vellero.key.presenter.custom_view.SecretFieldView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that let mapBindings place the root at index 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: with one flag, setting bit 0 is the whole state.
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
        // Accepts any variable id and stores nothing, since no variable fields exist to receive
        // it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, matching the zero local fields passed to the base class.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the dirty bit; there is nothing to write into the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
