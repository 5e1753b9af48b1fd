/*
 * Wraps the authenticators list item layout, whose root LinearLayout is also its only named view,
 * so getRoot and layoutAuthenticatorsListItemContainer return the same object. Both inflate
 * overloads end in bind, which casts the root and builds the instance.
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

public final class LayoutAuthenticatorsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAuthenticatorsListItemContainer;

  private LayoutAuthenticatorsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAuthenticatorsListItemContainer) {
    this.rootView = rootView;
    this.layoutAuthenticatorsListItemContainer = layoutAuthenticatorsListItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAuthenticatorsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAuthenticatorsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind always receives the inflated root itself.
    // Attaching happens below instead, and attachToParent true with a null parent fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_authenticators_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAuthenticatorsListItemBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null at runtime, so this check fails early with the
    // parameter's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    LinearLayout layoutAuthenticatorsListItemContainer = (LinearLayout) rootView;

    return new LayoutAuthenticatorsListItemBinding((LinearLayout) rootView,
        layoutAuthenticatorsListItemContainer);
  }
}
