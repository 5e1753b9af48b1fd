/*
 * Exposes the dialog field layout's single EditText, dialogChangeTitleField, to subclasses. All
 * inflate and bind overloads pass this layout's id to the ViewDataBinding helpers. The overloads
 * without a component argument forward DataBindingUtil's default component to those that take one.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class LayoutDialogFieldBinding extends ViewDataBinding {
  @NonNull
  public final EditText dialogChangeTitleField;

  /**
   * The EditText arrives already resolved by the subclass, and the field count is passed to the
   * parent as given.
   */
  protected LayoutDialogFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText dialogChangeTitleField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogChangeTitleField = dialogChangeTitleField;
  }

  @NonNull
  public static LayoutDialogFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in DataBindingUtil's default component, possibly null, and forwards.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates layout_dialog_field, adding it to parent only if attachToParent is true.
    return ViewDataBinding.<LayoutDialogFieldBinding>inflateInternal(inflater, R.layout.layout_dialog_field, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutDialogFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with false gives a detached view that the caller must place.
    return ViewDataBinding.<LayoutDialogFieldBinding>inflateInternal(inflater, R.layout.layout_dialog_field, null, false, component);
  }

  public static LayoutDialogFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // Casting assumes the view was inflated from layout_dialog_field.
    return (LayoutDialogFieldBinding)bind(component, view, R.layout.layout_dialog_field);
  }
}
