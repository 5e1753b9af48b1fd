/*
 * Holds a typed reference to the history RecyclerView of the fragment_authenticator_info_history
 * layout and creates its data binding. Overloads without a component fill in DataBindingUtil's
 * default component and delegate to deprecated overloads. Those overloads pass the layout resource
 * to ViewDataBinding's inflateInternal or inherited bind and return the result typed as this
 * class.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vellero.key.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class FragmentAuthenticatorInfoHistoryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView authenticatorInfoLayoutHistory;

  // The RecyclerView arrives already resolved and is assigned once. The other three arguments go
  // to ViewDataBinding unchanged.
  protected FragmentAuthenticatorInfoHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView authenticatorInfoLayoutHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authenticatorInfoLayoutHistory = authenticatorInfoLayoutHistory;
  }

  @NonNull
  public static FragmentAuthenticatorInfoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters to the inflated view. It is also added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorInfoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAuthenticatorInfoHistoryBinding>inflateInternal(inflater, R.layout.fragment_authenticator_info_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAuthenticatorInfoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthenticatorInfoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching: the returned root still has to be added to a view group by the
    // caller.
    return ViewDataBinding.<FragmentAuthenticatorInfoHistoryBinding>inflateInternal(inflater, R.layout.fragment_authenticator_info_history, null, false, component);
  }

  @NonNull
  public static FragmentAuthenticatorInfoHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAuthenticatorInfoHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Argument order puts the component first, so this reaches the inherited ViewDataBinding.bind
    // with the fragment_authenticator_info_history layout resource.
    return (FragmentAuthenticatorInfoHistoryBinding)bind(component, view, R.layout.fragment_authenticator_info_history);
  }
}
