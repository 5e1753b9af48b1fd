/*
 * Gives typed access to the views of a one-time-code card: a title bar with a text and an arrow
 * icon, and a body with a user name, a SecretFieldView for the code, a progress bar and a click
 * message. inflate overloads load R.layout.layout_totp_card_view through
 * ViewDataBinding.inflateInternal. bind overloads attach to a view already inflated from that
 * layout. The forms without a component use DataBindingUtil's default one. Callers then read or
 * update the card through the nine public final fields, all of which the constructor fills once.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.R;
import com.vellero.key.presenter.custom_view.SecretFieldView;

/**
 * Abstract, so instances come only from inflate or bind, which return the concrete subclass that
 * maps the views.
 */
public abstract class LayoutTotpCardViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutOtp;

  /**
   * Typed as the app's SecretFieldView, so a subclass must cast the mapped view to that type.
   */
  @NonNull
  public final SecretFieldView layoutOtpCodeView;

  @NonNull
  public final LinearLayout layoutOtpLayoutBody;

  @NonNull
  public final ConstraintLayout layoutOtpLayoutTitle;

  @NonNull
  public final ImageView layoutOtpLayoutTitleIconArrowInfo;

  @NonNull
  public final TextView layoutOtpLayoutTitleTextTitle;

  /**
   * Typed as ProgressBar; its range and progress are left to callers, since this class sets
   * neither.
   */
  @NonNull
  public final ProgressBar layoutOtpProgressBar;

  @NonNull
  public final TextView layoutOtpTextClickMsg;

  @NonNull
  public final TextView layoutOtpUserName;

  /**
   * The order of these nine views must match the casts a subclass passes in, because each argument
   * goes straight into the field of the same name.
   */
  protected LayoutTotpCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutOtp, SecretFieldView layoutOtpCodeView, LinearLayout layoutOtpLayoutBody,
      ConstraintLayout layoutOtpLayoutTitle, ImageView layoutOtpLayoutTitleIconArrowInfo,
      TextView layoutOtpLayoutTitleTextTitle, ProgressBar layoutOtpProgressBar,
      TextView layoutOtpTextClickMsg, TextView layoutOtpUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutOtp = layoutOtp;
    this.layoutOtpCodeView = layoutOtpCodeView;
    this.layoutOtpLayoutBody = layoutOtpLayoutBody;
    this.layoutOtpLayoutTitle = layoutOtpLayoutTitle;
    this.layoutOtpLayoutTitleIconArrowInfo = layoutOtpLayoutTitleIconArrowInfo;
    this.layoutOtpLayoutTitleTextTitle = layoutOtpLayoutTitleTextTitle;
    this.layoutOtpProgressBar = layoutOtpProgressBar;
    this.layoutOtpTextClickMsg = layoutOtpTextClickMsg;
    this.layoutOtpUserName = layoutOtpUserName;
  }

  @NonNull
  public static LayoutTotpCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and only supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTotpCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the card to root during inflation, so root must be non-null in that
    // case.
    return ViewDataBinding.<LayoutTotpCardViewBinding>inflateInternal(inflater, R.layout.layout_totp_card_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTotpCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTotpCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached result with no parent: the caller must insert getRoot() into a container, and the
    // root's XML layout params are not applied.
    return ViewDataBinding.<LayoutTotpCardViewBinding>inflateInternal(inflater, R.layout.layout_totp_card_view, null, false, component);
  }

  public static LayoutTotpCardViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTotpCardViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_totp_card_view inflation, because the lookup is keyed
    // by that layout id.
    return (LayoutTotpCardViewBinding)bind(component, view, R.layout.layout_totp_card_view);
  }
}
