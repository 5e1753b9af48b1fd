/*
 * Holds typed references to four views of the fragment_add_enc_totp layout: a share image, a
 * ConstraintLayout, a version text and a MiddleMultilineTextView. It also offers static factories
 * for the binding. Each overload without a component argument supplies DataBindingUtil's default
 * component and forwards to a deprecated overload that takes one. Those overloads pass the layout
 * resource to ViewDataBinding's inflateInternal or inherited bind and return the result as this
 * type. The constructor is protected, so a library-built subclass supplies the four views once at
 * creation.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;
import com.vellero.key.framework.utils.MiddleMultilineTextView;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class FragmentAddEncTotpBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fragmentSettingsImageShareUuid;

  @NonNull
  public final ConstraintLayout fragmentSettingsLayoutUuid;

  @NonNull
  public final TextView fragmentSettingsTextInfoVersion;

  @NonNull
  public final MiddleMultilineTextView fragmentSettingsTextUuid;

  // The four view references come already resolved from the inflated hierarchy. The component,
  // root and local field count go straight to ViewDataBinding.
  protected FragmentAddEncTotpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fragmentSettingsImageShareUuid, ConstraintLayout fragmentSettingsLayoutUuid,
      TextView fragmentSettingsTextInfoVersion, MiddleMultilineTextView fragmentSettingsTextUuid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentSettingsImageShareUuid = fragmentSettingsImageShareUuid;
    this.fragmentSettingsLayoutUuid = fragmentSettingsLayoutUuid;
    this.fragmentSettingsTextInfoVersion = fragmentSettingsTextInfoVersion;
    this.fragmentSettingsTextUuid = fragmentSettingsTextUuid;
  }

  @NonNull
  public static FragmentAddEncTotpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets the parent supply layout parameters. When attachToRoot is true, the
    // inflated view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEncTotpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddEncTotpBinding>inflateInternal(inflater, R.layout.fragment_add_enc_totp, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddEncTotpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEncTotpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the caller must add the returned root to a view group
    // itself.
    return ViewDataBinding.<FragmentAddEncTotpBinding>inflateInternal(inflater, R.layout.fragment_add_enc_totp, null, false, component);
  }

  @NonNull
  public static FragmentAddEncTotpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddEncTotpBinding bind(@NonNull View view, @Nullable Object component) {
    // This resolves to the inherited ViewDataBinding.bind(component, view, layoutId), so the view
    // must come from the fragment_add_enc_totp layout named here.
    return (FragmentAddEncTotpBinding)bind(component, view, R.layout.fragment_add_enc_totp);
  }
}
