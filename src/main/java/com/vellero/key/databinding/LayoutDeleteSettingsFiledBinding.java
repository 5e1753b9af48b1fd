/*
 * Exposes the delete settings field layout's ConstraintLayout container and value TextView to
 * subclasses. Inflating and binding always go through ViewDataBinding's static helpers with this
 * layout's id. The overloads that omit the component fill in DataBindingUtil's default component
 * before delegating.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class LayoutDeleteSettingsFiledBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutDeleteSettings;

  @NonNull
  public final TextView layoutDeleteSettingsTextValue;

  /**
   * The subclass passes in the views already resolved, and the local field count goes straight
   * through to ViewDataBinding.
   */
  protected LayoutDeleteSettingsFiledBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout layoutDeleteSettings,
      TextView layoutDeleteSettingsTextValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutDeleteSettings = layoutDeleteSettings;
    this.layoutDeleteSettingsTextValue = layoutDeleteSettingsTextValue;
  }

  @NonNull
  public static LayoutDeleteSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the default component, which stays null unless one was registered with
    // DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDeleteSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates this layout, attaches it to parent only when attachToParent is true, and returns
    // the matching binding.
    return ViewDataBinding.<LayoutDeleteSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_delete_settings_filed, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutDeleteSettingsFiledBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDeleteSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller decides where the root view goes.
    return ViewDataBinding.<LayoutDeleteSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_delete_settings_filed, null, false, component);
  }

  public static LayoutDeleteSettingsFiledBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDeleteSettingsFiledBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, which holds only for views inflated from
    // layout_delete_settings_filed.
    return (LayoutDeleteSettingsFiledBinding)bind(component, view, R.layout.layout_delete_settings_filed);
  }
}
