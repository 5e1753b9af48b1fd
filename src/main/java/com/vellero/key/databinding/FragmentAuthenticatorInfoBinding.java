/*
 * Holds typed references to the authenticator info fragment's FrameLayout container and
 * LinearLayout card, and creates the binding for the fragment_authenticator_info layout. The
 * overloads without a component use DataBindingUtil's default component and forward to deprecated
 * overloads. Those overloads call ViewDataBinding's inflateInternal or inherited bind with this
 * layout resource. Instances come from a library-built subclass through the protected constructor.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class FragmentAuthenticatorInfoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout authenticatorInfoFragmentContainer;

  @NonNull
  public final LinearLayout authenticatorInfoLayoutCard;

  // Both views are set once here. The component, root and local field count are forwarded to
  // ViewDataBinding without change.
  protected FragmentAuthenticatorInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout authenticatorInfoFragmentContainer,
      LinearLayout authenticatorInfoLayoutCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authenticatorInfoFragmentContainer = authenticatorInfoFragmentContainer;
    this.authenticatorInfoLayoutCard = authenticatorInfoLayoutCard;
  }

  @NonNull
  public static FragmentAuthenticatorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplying root gives the inflated view its parent's layout parameters. attachToRoot decides
    // whether the view is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAuthenticatorInfoBinding>inflateInternal(inflater, R.layout.fragment_authenticator_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAuthenticatorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false returns the view unattached, so the caller must place
    // it in a container.
    return ViewDataBinding.<FragmentAuthenticatorInfoBinding>inflateInternal(inflater, R.layout.fragment_authenticator_info, null, false, component);
  }

  @NonNull
  public static FragmentAuthenticatorInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAuthenticatorInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The component comes first in this call, which selects ViewDataBinding's inherited
    // three-argument bind rather than recursing into this class's overloads.
    return (FragmentAuthenticatorInfoBinding)bind(component, view, R.layout.fragment_authenticator_info);
  }
}
