/*
 * Exposes the history item layout's place icon and its four TextViews (place, server name, status
 * and time) to subclasses. Every static factory resolves through ViewDataBinding's helpers with
 * this layout's id. The overloads lacking a component argument use DataBindingUtil's default
 * component before delegating.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class LayoutHistoryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView layoutHistoryItemIconPlace;

  @NonNull
  public final TextView layoutHistoryItemTextPlace;

  @NonNull
  public final TextView layoutHistoryItemTextServerName;

  @NonNull
  public final TextView layoutHistoryItemTextStatus;

  @NonNull
  public final TextView layoutHistoryItemTextTime;

  /**
   * The subclass supplies all five views already looked up and cast, in the order of these
   * parameters. _localFieldCount is passed to ViewDataBinding untouched.
   */
  protected LayoutHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView layoutHistoryItemIconPlace, TextView layoutHistoryItemTextPlace,
      TextView layoutHistoryItemTextServerName, TextView layoutHistoryItemTextStatus,
      TextView layoutHistoryItemTextTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutHistoryItemIconPlace = layoutHistoryItemIconPlace;
    this.layoutHistoryItemTextPlace = layoutHistoryItemTextPlace;
    this.layoutHistoryItemTextServerName = layoutHistoryItemTextServerName;
    this.layoutHistoryItemTextStatus = layoutHistoryItemTextStatus;
    this.layoutHistoryItemTextTime = layoutHistoryItemTextTime;
  }

  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with DataBindingUtil's default component, null unless one was registered.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates layout_history_item and adds it to parent only when attachToParent is true. With
    // false, the caller places the root.
    return ViewDataBinding.<LayoutHistoryItemBinding>inflateInternal(inflater, R.layout.layout_history_item, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the overload without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: with a null parent, no parent layout parameters are applied to the root.
    return ViewDataBinding.<LayoutHistoryItemBinding>inflateInternal(inflater, R.layout.layout_history_item, null, false, component);
  }

  public static LayoutHistoryItemBinding bind(@NonNull View view) {
    // Uses the default component for the bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHistoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for this layout id, cast to this type. A view inflated from another
    // layout breaks that cast.
    return (LayoutHistoryItemBinding)bind(component, view, R.layout.layout_history_item);
  }
}
