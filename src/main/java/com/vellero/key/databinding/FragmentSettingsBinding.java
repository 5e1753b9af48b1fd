/*
 * Typed binding for the fragment_settings layout, exposing a scan-QR-code LinearLayout, a
 * share-device-id Button, a SwitchCompat and device-id, error and version texts. The static
 * factories either inflate that layout through ViewDataBinding.inflateInternal or wrap an existing
 * view with the base bind, casting the result to this class. Factories without a component
 * parameter pass DataBindingUtil.getDefaultComponent() to the deprecated variants that take one.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout fragmentSettingsLayoutScanQrCode;

  @NonNull
  public final Button fragmentSettingsShareDeviceId;

  @NonNull
  public final SwitchCompat fragmentSettingsSwitch;

  @NonNull
  public final TextView fragmentSettingsTextDeviceId;

  @NonNull
  public final TextView fragmentSettingsTextError;

  @NonNull
  public final TextView fragmentSettingsTextVersion;

  /**
   * Stores views already cast by the subclass; parameters run in alphabetical field order, and
   * three of them are TextViews, so a swapped argument would still compile but bind the wrong
   * text.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fragmentSettingsLayoutScanQrCode, Button fragmentSettingsShareDeviceId,
      SwitchCompat fragmentSettingsSwitch, TextView fragmentSettingsTextDeviceId,
      TextView fragmentSettingsTextError, TextView fragmentSettingsTextVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentSettingsLayoutScanQrCode = fragmentSettingsLayoutScanQrCode;
    this.fragmentSettingsShareDeviceId = fragmentSettingsShareDeviceId;
    this.fragmentSettingsSwitch = fragmentSettingsSwitch;
    this.fragmentSettingsTextDeviceId = fragmentSettingsTextDeviceId;
    this.fragmentSettingsTextError = fragmentSettingsTextError;
    this.fragmentSettingsTextVersion = fragmentSettingsTextVersion;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here or in the two-argument variant below, and both name
    // fragment_settings as the layout.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching: root is null and attachToRoot is false.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base result; the layout id passed is fragment_settings whatever view is given.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
