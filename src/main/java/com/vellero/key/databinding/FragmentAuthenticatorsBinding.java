/*
 * Holds a typed reference to the EmptyRecyclerView in the fragment_authenticators layout and
 * provides the static factories for its binding. Default-component overloads forward to deprecated
 * ones. Those call ViewDataBinding's inflateInternal or inherited bind with this layout and return
 * the result as this type. The concrete instance is FragmentAuthenticatorsBindingImpl or another
 * library-built subclass, created through the protected constructor.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;
import com.vellero.key.presenter.custom_view.EmptyRecyclerView;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class FragmentAuthenticatorsBinding extends ViewDataBinding {
  @NonNull
  public final EmptyRecyclerView fragmentListAuthenticators;

  // The list view is assigned once. The component, root and local field count are passed straight
  // to ViewDataBinding.
  protected FragmentAuthenticatorsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyRecyclerView fragmentListAuthenticators) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentListAuthenticators = fragmentListAuthenticators;
  }

  @NonNull
  public static FragmentAuthenticatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root. Either way, root provides its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAuthenticatorsBinding>inflateInternal(inflater, R.layout.fragment_authenticators, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAuthenticatorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached view with no parent layout parameters.
    return ViewDataBinding.<FragmentAuthenticatorsBinding>inflateInternal(inflater, R.layout.fragment_authenticators, null, false, component);
  }

  @NonNull
  public static FragmentAuthenticatorsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAuthenticatorsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The component-first argument order selects the inherited ViewDataBinding.bind for the
    // fragment_authenticators layout.
    return (FragmentAuthenticatorsBinding)bind(component, view, R.layout.fragment_authenticators);
  }
}
