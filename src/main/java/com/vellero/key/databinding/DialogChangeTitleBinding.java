/*
 * Holds typed references to the change-title dialog's container and label, plus the static entry
 * points that create its data binding. Each overload without a component argument fills in
 * DataBindingUtil's default component and forwards to a deprecated overload that takes one. Those
 * overloads hand the dialog_change_title layout to ViewDataBinding's inflateInternal or to its
 * inherited bind, and return the result typed as this class. The constructor is protected, so
 * instances come from a subclass built by the data binding library.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class DialogChangeTitleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout changeDialogContainer;

  @NonNull
  public final TextView dialogChangeTitleLabel;

  // The two views arrive already resolved from the inflated hierarchy and are assigned once. The
  // component, root and local field count pass unchanged to ViewDataBinding.
  protected DialogChangeTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout changeDialogContainer, TextView dialogChangeTitleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeDialogContainer = changeDialogContainer;
    this.dialogChangeTitleLabel = dialogChangeTitleLabel;
  }

  @NonNull
  public static DialogChangeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChangeTitleBinding>inflateInternal(inflater, R.layout.dialog_change_title, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChangeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the dialog view is returned unattached and
    // without parent layout parameters.
    return ViewDataBinding.<DialogChangeTitleBinding>inflateInternal(inflater, R.layout.dialog_change_title, null, false, component);
  }

  @NonNull
  public static DialogChangeTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChangeTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // This calls the inherited three-argument ViewDataBinding.bind, not this class's own
    // overloads. Putting the component first is what selects it, so reordering the arguments would
    // change which method runs.
    return (DialogChangeTitleBinding)bind(component, view, R.layout.dialog_change_title);
  }
}
