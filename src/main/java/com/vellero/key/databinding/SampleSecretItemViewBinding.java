/*
 * Wraps the root of R.layout.sample_secret_item_view, which must be a SecretItemView, as a plain
 * view binding. inflate inflates without attaching, adds the view to the parent when asked, then
 * routes through bind, which checks for null and casts.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellero.key.R;
import com.vellero.key.presenter.custom_view.SecretItemView;

public final class SampleSecretItemViewBinding implements ViewBinding {
  @NonNull
  private final SecretItemView rootView;

  private SampleSecretItemViewBinding(@NonNull SecretItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SecretItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleSecretItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleSecretItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent with false lets the root's layout params come from the parent while the add is
    // done separately below.
    View root = inflater.inflate(R.layout.sample_secret_item_view, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleSecretItemViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the root view is a SecretItemView.
    return new SampleSecretItemViewBinding((SecretItemView) rootView);
  }
}
