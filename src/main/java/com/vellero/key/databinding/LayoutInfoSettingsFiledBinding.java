/*
 * Holds typed references to the three views of the info settings row: a ConstraintLayout container
 * plus a title and a value TextView. It also offers static factories that either inflate that
 * layout or attach to a view that is already inflated. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.layout_info_settings_filed. The short forms fill
 * in DataBindingUtil's default component, and the forms without a parent pass null and false. Both
 * bind overloads resolve an existing view against the same layout id.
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

/**
 * Abstract, so callers never construct it directly and always obtain a concrete subclass through
 * inflate or bind.
 */
public abstract class LayoutInfoSettingsFiledBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutInfoSettings;

  @NonNull
  public final TextView layoutInfoSettingsTextTitle;

  @NonNull
  public final TextView layoutInfoSettingsTextValue;

  /**
   * Each view field is final and assigned once here. _localFieldCount goes unchanged to
   * ViewDataBinding, which sizes its per-field observer slots from it.
   */
  protected LayoutInfoSettingsFiledBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutInfoSettings, TextView layoutInfoSettingsTextTitle,
      TextView layoutInfoSettingsTextValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutInfoSettings = layoutInfoSettings;
    this.layoutInfoSettingsTextTitle = layoutInfoSettingsTextTitle;
    this.layoutInfoSettingsTextValue = layoutInfoSettingsTextValue;
  }

  @NonNull
  public static LayoutInfoSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component, so callers
    // need no component of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInfoSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null only when attachToRoot is false; when it is true, the inflated tree is
    // added to root as part of inflation.
    return ViewDataBinding.<LayoutInfoSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_info_settings_filed, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutInfoSettingsFiledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInfoSettingsFiledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the XML root's layout params cannot be resolved against a container and the
    // view stays detached, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<LayoutInfoSettingsFiledBinding>inflateInternal(inflater, R.layout.layout_info_settings_filed, null, false, component);
  }

  public static LayoutInfoSettingsFiledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInfoSettingsFiledBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_info_settings_filed inflation, because the lookup is
    // keyed by that layout id before the cast.
    return (LayoutInfoSettingsFiledBinding)bind(component, view, R.layout.layout_info_settings_filed);
  }
}
