/*
 * Exposes the changing-settings field layout's container ConstraintLayout and its title and value
 * TextViews to subclasses, which pass them in through the constructor. Every static inflate and
 * bind overload passes the same layout id to the ViewDataBinding helpers. The overloads without a
 * component argument fetch DataBindingUtil's default component and delegate to the ones that take
 * it.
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

public abstract class LayoutChangingSettingsFiledBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutChangingSettings;

  @NonNull
  public final TextView layoutChangingSettingsTextTitle;

  @NonNull
  public final TextView layoutChangingSettingsTextValue;

  /**
   * The views arrive already looked up and cast by the subclass, and _localFieldCount goes to the
   * parent unchanged.
   */
  protected LayoutChangingSettingsFiledBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout layoutChangingSettings,
      TextView layoutChangingSettingsTextTitle, TextView layoutChangingSettingsTextValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutChangingSettings = layoutChangingSettings;
    this.layoutChangingSettingsTextTitle = layoutChangingSettingsTextTitle;
    this.layoutChangingSettingsTextValue = layoutChangingSettingsTextValue;
  }

  @NonNull
  public static LayoutChangingSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component set on DataBindingUtil, which is null if none was ever set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChangingSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates this layout into parent, attaching only when attachToParent is
    // true, and returns the binding created for it.
    return ViewDataBinding.<LayoutChangingSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_changing_settings_filed, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutChangingSettingsFiledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChangingSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the view is inflated detached, so the root's layout parameters are not
    // resolved against any parent.
    return ViewDataBinding.<LayoutChangingSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_changing_settings_filed, null, false, component);
  }

  public static LayoutChangingSettingsFiledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChangingSettingsFiledBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout, since the helper is keyed
    // on R.layout.layout_changing_settings_filed.
    return (LayoutChangingSettingsFiledBinding)bind(component, view, R.layout.layout_changing_settings_filed);
  }
}
