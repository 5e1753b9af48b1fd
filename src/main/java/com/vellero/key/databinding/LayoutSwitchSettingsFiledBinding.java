/*
 * Exposes the three views of a settings row that pairs a label with a toggle: a SwitchCompat, its
 * ConstraintLayout container and a value TextView. The static inflate overloads forward to
 * ViewDataBinding.inflateInternal with R.layout.layout_switch_settings_filed. The bind overloads
 * attach to a view that is already inflated. The forms without a component argument pass
 * DataBindingUtil's default component. Code that reads or changes the toggle uses
 * fragmentSettingsSwitch on the returned instance.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

/**
 * Abstract, so every instance comes from inflate or bind and is a concrete subclass that maps the
 * views.
 */
public abstract class LayoutSwitchSettingsFiledBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat fragmentSettingsSwitch;

  @NonNull
  public final ConstraintLayout layoutSwitchSettings;

  @NonNull
  public final TextView layoutSwitchSettingsTextValue;

  /**
   * Argument order matters to subclasses: switch, then container, then text. Swapping the casts in
   * a subclass would store the wrong view in a field.
   */
  protected LayoutSwitchSettingsFiledBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat fragmentSettingsSwitch,
      ConstraintLayout layoutSwitchSettings, TextView layoutSwitchSettingsTextValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentSettingsSwitch = fragmentSettingsSwitch;
    this.layoutSwitchSettings = layoutSwitchSettings;
    this.layoutSwitchSettingsTextValue = layoutSwitchSettingsTextValue;
  }

  @NonNull
  public static LayoutSwitchSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the caller's parent and attach flag unchanged, adding only DataBindingUtil's
    // default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSwitchSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, root must be non-null because the new row is added to it during
    // inflation.
    return ViewDataBinding.<LayoutSwitchSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_switch_settings_filed, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSwitchSettingsFiledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSwitchSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row comes back detached and the caller must add
    // getRoot() to a container.
    return ViewDataBinding.<LayoutSwitchSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_switch_settings_filed, null, false, component);
  }

  public static LayoutSwitchSettingsFiledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSwitchSettingsFiledBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from layout_switch_settings_filed, because the lookup is keyed by that
    // layout id and the result is then cast.
    return (LayoutSwitchSettingsFiledBinding)bind(component, view, R.layout.layout_switch_settings_filed);
  }
}
