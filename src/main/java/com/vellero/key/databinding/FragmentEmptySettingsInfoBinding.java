/*
 * Typed binding for the fragment_empty_settings_info layout, exposing its LinearLayout container.
 * The static inflate overloads inflate that layout through ViewDataBinding.inflateInternal, and
 * the bind overloads wrap an already inflated view. The overloads without a component parameter
 * supply DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take it.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class FragmentEmptySettingsInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptySettingsInfoContainer;

  /**
   * Called by FragmentEmptySettingsInfoBindingImpl with the view it has already cast from its
   * mapped array; this class only stores it.
   */
  protected FragmentEmptySettingsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptySettingsInfoContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptySettingsInfoContainer = emptySettingsInfoContainer;
  }

  @NonNull
  public static FragmentEmptySettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmptySettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEmptySettingsInfoBinding>inflateInternal(inflater, R.layout.fragment_empty_settings_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmptySettingsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the component overload passes null as root and false for
    // attachToRoot.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmptySettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEmptySettingsInfoBinding>inflateInternal(inflater, R.layout.fragment_empty_settings_info, null, false, component);
  }

  @NonNull
  public static FragmentEmptySettingsInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmptySettingsInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
    return (FragmentEmptySettingsInfoBinding)bind(component, view, R.layout.fragment_empty_settings_info);
  }
}
