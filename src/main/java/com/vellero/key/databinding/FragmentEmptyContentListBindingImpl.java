/*
 * Concrete binding for fragment_empty_content_list that resolves the root FrameLayout and three
 * children by ID into an array. It passes them to the parent constructor as typed references. A
 * single dirty flag tracks pending work: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it. No view values are ever written.
 */
package com.vellero.key.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public class FragmentEmptyContentListBindingImpl extends FragmentEmptyContentListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each child view ID to its slot in the array built by mapBindings: swipe refresh at 1,
    // list at 2, empty text at 3. Slot 0 is left for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.authenticator_empty_content_swipe_refresh, 1);
    sViewsWithIds.put(R.id.authenticator_empty_content_list, 2);
    sViewsWithIds.put(R.id.authenticator_empty_content_text_empty, 3);
  }

  private long mDirtyFlags = -1L;

  public FragmentEmptyContentListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots cover the root plus the three IDs above. A slot count smaller than the highest
    // mapped index plus one would leave no room for that view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentEmptyContentListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root, Object[] bindings) {
    // Array indexes follow the ID map, not the parameter order. The RecyclerView parameter reads
    // slot 2 and the SwipeRefreshLayout reads slot 1, so both places must change together.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    // Only the root's tag is cleared, since it is the only view mapped by tag rather than by ID.
    // setRootTag then stores this binding on the root.
    this.authenticatorEmptyContentContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1L is the single flag used. Any nonzero value keeps hasPendingBindings true until
        // executeBindings runs.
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
    // Every id and value is reported as accepted, and nothing is stored.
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
      // The rebind consists only of resetting the flag under the same lock that hasPendingBindings
      // reads.
      mDirtyFlags = 0;
    }
  }
}
