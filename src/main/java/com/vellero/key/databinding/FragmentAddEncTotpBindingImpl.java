/*
 * Binds a five-view layout with no variables: a root LinearLayout plus four views listed by id.
 * Construction runs mapBindings into a five-slot array, passes four slots to the parent
 * constructor, keeps the root privately and sets the dirty flag to 1 through invalidateAll.
 * hasPendingBindings reports that flag, and executeBindings only resets it to 0.
 */
package com.vellero.key.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public class FragmentAddEncTotpBindingImpl extends FragmentAddEncTotpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot number for each id; slot 0 is left for the root, so four entries give the array size of
     * 5 used below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_settings_layout_uuid, 1);
        sViewsWithIds.put(R.id.fragment_settings_text_uuid, 2);
        sViewsWithIds.put(R.id.fragment_settings_image_share_uuid, 3);
        sViewsWithIds.put(R.id.fragment_settings_text_info_version, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAddEncTotpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAddEncTotpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: for example the
        // ImageView comes first but sits in slot 3, the number given to
        // fragment_settings_image_share_uuid above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.vellero.key.framework.utils.MiddleMultilineTextView) bindings[2]
            );
        // The root is not passed to the parent, so it is held here; its tag is cleared after
        // mapBindings has read it.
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
