/*
 * Typed binding for the fragment_unlock layout, exposing the unblock Button and the screen
 * LinearLayout. The inflate overloads go through ViewDataBinding.inflateInternal with that layout
 * id, and the bind overloads go through the base bind. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class FragmentUnlockBinding extends ViewDataBinding {
  @NonNull
  public final Button fragmentUnblockLayoutUnblockButton;

  /**
   * The subclass passes the root view here, so this field is also the binding's root.
   */
  @NonNull
  public final LinearLayout fragmentUnlockScreen;

  /**
   * Stores the two views the subclass cast from its mapped array; no checks are made here.
   */
  protected FragmentUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button fragmentUnblockLayoutUnblockButton, LinearLayout fragmentUnlockScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentUnblockLayoutUnblockButton = fragmentUnblockLayoutUnblockButton;
    this.fragmentUnlockScreen = fragmentUnlockScreen;
  }

  @NonNull
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root and attachToRoot are passed on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUnlockBinding>inflateInternal(inflater, R.layout.fragment_unlock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: null parent and attachToRoot false.
    return ViewDataBinding.<FragmentUnlockBinding>inflateInternal(inflater, R.layout.fragment_unlock, null, false, component);
  }

  @NonNull
  public static FragmentUnlockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUnlockBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id with the view and casts the base result.
    return (FragmentUnlockBinding)bind(component, view, R.layout.fragment_unlock);
  }
}
