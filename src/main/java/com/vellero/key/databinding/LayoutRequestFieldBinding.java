/*
 * Gives typed access to one request field row: a RelativeLayout container holding a title TextView
 * and a value TextView. The static factories either inflate R.layout.layout_request_field or bind
 * to a view already inflated from it. The overloads without a component argument substitute
 * DataBindingUtil's default component, then forward to the overload that takes one. That overload
 * calls ViewDataBinding.inflateInternal or bind, which returns the concrete binding for this
 * layout.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

/**
 * Callers reach the row's views through the public final fields; instances come only from the
 * static factories.
 */
public abstract class LayoutRequestFieldBinding extends ViewDataBinding {
  @NonNull
  public final TextView requestBottomSheetFieldTitle;

  @NonNull
  public final TextView requestBottomSheetFieldValue;

  @NonNull
  public final RelativeLayout requestField;

  /**
   * Each view reference is stored exactly once here, so a binding stays tied to a single inflated
   * row for its whole life.
   */
  protected LayoutRequestFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView requestBottomSheetFieldTitle, TextView requestBottomSheetFieldValue,
      RelativeLayout requestField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.requestBottomSheetFieldTitle = requestBottomSheetFieldTitle;
    this.requestBottomSheetFieldValue = requestBottomSheetFieldValue;
    this.requestField = requestField;
  }

  @NonNull
  public static LayoutRequestFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and only adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRequestFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the parent lets the row's XML layout params be resolved against that ViewGroup even
    // when attachToRoot is false.
    return ViewDataBinding.<LayoutRequestFieldBinding>inflateInternal(inflater, R.layout.layout_request_field, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRequestFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // For rows whose parent is not known yet; this route passes a null parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRequestFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, so its root must be added to a container before it shows.
    return ViewDataBinding.<LayoutRequestFieldBinding>inflateInternal(inflater, R.layout.layout_request_field, null, false, component);
  }

  public static LayoutRequestFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutRequestFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from layout_request_field, because the lookup is keyed by
    // that layout id.
    return (LayoutRequestFieldBinding)bind(component, view, R.layout.layout_request_field);
  }
}
