/*
 * Exposes the day history container layout's RecyclerView and date TextView to subclasses. Every
 * inflate and bind overload funnels into ViewDataBinding's helpers with this one layout id. The
 * variants without a component argument supply DataBindingUtil's default component and forward to
 * the variants that take one.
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

public abstract class LayoutDayHistoryContainerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView layoutHistoryItemLayoutFields;

  @NonNull
  public final TextView layoutHistoryItemTextDate;

  /**
   * Stores the two views passed in by the subclass, which has already cast them from the mapped
   * layout.
   */
  protected LayoutDayHistoryContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView layoutHistoryItemLayoutFields,
      TextView layoutHistoryItemTextDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutHistoryItemLayoutFields = layoutHistoryItemLayoutFields;
    this.layoutHistoryItemTextDate = layoutHistoryItemTextDate;
  }

  @NonNull
  public static LayoutDayHistoryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with DataBindingUtil's default component, which can be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDayHistoryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true the inflated root is added to parent. Otherwise the caller must
    // attach it.
    return ViewDataBinding.<LayoutDayHistoryContainerBinding>inflateInternal(inflater, R.layout.layout_day_history_container, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutDayHistoryContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDayHistoryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the view detached, so no parent layout parameters apply to its
    // root.
    return ViewDataBinding.<LayoutDayHistoryContainerBinding>inflateInternal(inflater, R.layout.layout_day_history_container, null, false, component);
  }

  public static LayoutDayHistoryContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDayHistoryContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for this layout id on the view and narrows it to this type,
    // so the view must come from this layout.
    return (LayoutDayHistoryContainerBinding)bind(component, view, R.layout.layout_day_history_container);
  }
}
