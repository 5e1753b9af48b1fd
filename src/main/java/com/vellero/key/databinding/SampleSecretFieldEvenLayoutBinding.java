/*
 * Exposes the left and right LinearLayouts of an evenly split secret field layout. It offers
 * static factories that inflate R.layout.sample_secret_field_even_layout through
 * ViewDataBinding.inflateInternal or bind to a view already inflated from it. The overloads
 * without a component argument insert DataBindingUtil's default component before they delegate.
 * Code holding the result fills or reads the two halves through the public final fields.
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

/**
 * Abstract, so only inflate and bind produce instances, and what they return is a concrete
 * subclass.
 */
public abstract class SampleSecretFieldEvenLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout sampleSecretFieldEvenLayoutLeft;

  @NonNull
  public final LinearLayout sampleSecretFieldEvenLayoutRight;

  /**
   * Left and right halves are set once and never reassigned, so one binding always refers to the
   * same pair of containers.
   */
  protected SampleSecretFieldEvenLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout sampleSecretFieldEvenLayoutLeft,
      LinearLayout sampleSecretFieldEvenLayoutRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sampleSecretFieldEvenLayoutLeft = sampleSecretFieldEvenLayoutLeft;
    this.sampleSecretFieldEvenLayoutRight = sampleSecretFieldEvenLayoutRight;
  }

  @NonNull
  public static SampleSecretFieldEvenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the parent and attach flag untouched, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SampleSecretFieldEvenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the result is already inside root; adding it again would throw,
    // because the view would already have a parent.
    return ViewDataBinding.<SampleSecretFieldEvenLayoutBinding>inflateInternal(inflater, R.layout.sample_secret_field_even_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SampleSecretFieldEvenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers without a parent yet; this path inflates detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SampleSecretFieldEvenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means the root's XML layout params are not resolved, and the caller must
    // attach the root.
    return ViewDataBinding.<SampleSecretFieldEvenLayoutBinding>inflateInternal(inflater, R.layout.sample_secret_field_even_layout, null, false, component);
  }

  public static SampleSecretFieldEvenLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SampleSecretFieldEvenLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from sample_secret_field_even_layout, because the lookup is keyed by that
    // layout id.
    return (SampleSecretFieldEvenLayoutBinding)bind(component, view, R.layout.sample_secret_field_even_layout);
  }
}
