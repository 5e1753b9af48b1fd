/*
 * Exposes a secret item's code TextView and a plain View for the item, both typed references into
 * R.layout.sample_secret_item_layout. Static factories inflate that layout through
 * ViewDataBinding.inflateInternal or bind to a view already inflated from it. The forms without a
 * component use DataBindingUtil's default component.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;

public abstract class SampleSecretItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView layoutSecretCode;

  /**
   * Typed as plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View layoutSecretItem;

  /**
   * Both references are final and set once here.
   */
  protected SampleSecretItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView layoutSecretCode, View layoutSecretItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSecretCode = layoutSecretCode;
    this.layoutSecretItem = layoutSecretItem;
  }

  @NonNull
  public static SampleSecretItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SampleSecretItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the item joins root during inflation, so root must be non-null.
    return ViewDataBinding.<SampleSecretItemLayoutBinding>inflateInternal(inflater, R.layout.sample_secret_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SampleSecretItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SampleSecretItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must add getRoot() to a container.
    return ViewDataBinding.<SampleSecretItemLayoutBinding>inflateInternal(inflater, R.layout.sample_secret_item_layout, null, false, component);
  }

  public static SampleSecretItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SampleSecretItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from sample_secret_item_layout, because the lookup is keyed by that
    // layout id.
    return (SampleSecretItemLayoutBinding)bind(component, view, R.layout.sample_secret_item_layout);
  }
}
