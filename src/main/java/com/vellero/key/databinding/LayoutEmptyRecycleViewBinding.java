/*
 * Exposes the empty recycle view layout's RecyclerView and its TextView to subclasses. Each
 * inflate and bind method hands this layout's id to ViewDataBinding's static helpers. The
 * component-less forms pass DataBindingUtil's default component on to the forms that accept one.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vellero.key.R;

public abstract class LayoutEmptyRecycleViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView customRecyclerView;

  @NonNull
  public final TextView fragmentCertificatesEmptyText;

  /**
   * Receives the list view and text view already cast, and forwards the field count to the parent.
   */
  protected LayoutEmptyRecycleViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView customRecyclerView,
      TextView fragmentCertificatesEmptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customRecyclerView = customRecyclerView;
    this.fragmentCertificatesEmptyText = fragmentCertificatesEmptyText;
  }

  @NonNull
  public static LayoutEmptyRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inserts the default component, which is null if none was set, and delegates.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutEmptyRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The inflated root is added to parent only when attachToParent is true.
    return ViewDataBinding.<LayoutEmptyRecycleViewBinding>inflateInternal(inflater, R.layout.layout_empty_recycle_view, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutEmptyRecycleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutEmptyRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, leaving the root detached.
    return ViewDataBinding.<LayoutEmptyRecycleViewBinding>inflateInternal(inflater, R.layout.layout_empty_recycle_view, null, false, component);
  }

  public static LayoutEmptyRecycleViewBinding bind(@NonNull View view) {
    // Binds the view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEmptyRecycleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrowing the result requires the view to come from layout_empty_recycle_view.
    return (LayoutEmptyRecycleViewBinding)bind(component, view, R.layout.layout_empty_recycle_view);
  }
}
