/*
 * Exposes the empty content item layout's ImageView and two TextViews to subclasses. All static
 * inflate and bind methods go through ViewDataBinding's helpers with this layout's id. The
 * variants without a component argument substitute DataBindingUtil's default component and
 * delegate.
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

public abstract class LayoutEmptyContentItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyContentItemIcon;

  @NonNull
  public final TextView emptyContentItemText;

  @NonNull
  public final TextView emptyContentItemText2;

  /**
   * The subclass passes in the icon and both text views already cast, and _localFieldCount is
   * handed to ViewDataBinding.
   */
  protected LayoutEmptyContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView emptyContentItemIcon, TextView emptyContentItemText,
      TextView emptyContentItemText2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyContentItemIcon = emptyContentItemIcon;
    this.emptyContentItemText = emptyContentItemText;
    this.emptyContentItemText2 = emptyContentItemText2;
  }

  @NonNull
  public static LayoutEmptyContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates using the default component, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutEmptyContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates layout_empty_content_item and attaches it to parent only when asked.
    return ViewDataBinding.<LayoutEmptyContentItemBinding>inflateInternal(inflater, R.layout.layout_empty_content_item, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutEmptyContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutEmptyContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters are not resolved, and the caller adds the view
    // itself.
    return ViewDataBinding.<LayoutEmptyContentItemBinding>inflateInternal(inflater, R.layout.layout_empty_content_item, null, false, component);
  }

  public static LayoutEmptyContentItemBinding bind(@NonNull View view) {
    // Forwards with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEmptyContentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from layout_empty_content_item.
    return (LayoutEmptyContentItemBinding)bind(component, view, R.layout.layout_empty_content_item);
  }
}
