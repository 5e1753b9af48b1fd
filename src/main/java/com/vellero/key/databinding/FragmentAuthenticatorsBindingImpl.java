/*
 * Concrete binding for the fragment_authenticators layout, where the EmptyRecyclerView itself is
 * the root and the only mapped view. A single dirty flag tracks pending work: invalidateAll sets
 * it and requests a rebind, and executeBindings only clears it. As a result, hasPendingBindings
 * goes from true to false without anything being written to the view.
 */
package com.vellero.key.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.presenter.custom_view.EmptyRecyclerView;

public class FragmentAuthenticatorsBindingImpl extends FragmentAuthenticatorsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Starting at -1, with all bits set, makes the binding report pending work even before the
   * constructor's invalidateAll sets the flag to 1.
   */
  private long mDirtyFlags = -1L;

  public FragmentAuthenticatorsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The slot count is 1, with no includes and no extra ID map, so mapBindings fills only index
    // 0, the root view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private FragmentAuthenticatorsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (EmptyRecyclerView) bindings[0]
        );
    // Clearing the root's tag removes the marker mapBindings read. setRootTag then stores this
    // binding on the root so it can be found from the view.
    this.fragmentListAuthenticators.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1L is the only flag this binding uses. Any nonzero value makes hasPendingBindings
        // return true.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field can report a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag under the same lock as the readers is the whole rebind. No view property
    // is set.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
