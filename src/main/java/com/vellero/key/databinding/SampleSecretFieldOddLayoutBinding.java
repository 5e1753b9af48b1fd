/*
 * Wraps the root LinearLayout of R.layout.sample_secret_field_odd_layout as a plain view binding
 * with no fields for its children. inflate always inflates without attaching, so the parent is
 * used only to resolve layout params, and then adds the view by hand when asked. bind checks for
 * null and casts the root.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellero.key.R;

public final class SampleSecretFieldOddLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SampleSecretFieldOddLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleSecretFieldOddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleSecretFieldOddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params suited to that parent without adding
    // it yet.
    View root = inflater.inflate(R.layout.sample_secret_field_odd_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleSecretFieldOddLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new SampleSecretFieldOddLayoutBinding((LinearLayout) rootView);
  }
}
