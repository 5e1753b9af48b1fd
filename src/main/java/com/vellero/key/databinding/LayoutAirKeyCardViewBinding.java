/*
 * Typed binding for the layout_air_key_card_view layout, holding fourteen views, among them
 * CircleImageView icons from the hdodenhof library and the app's SecretFieldView. Callers obtain
 * it by inflating the layout or by binding an existing view. Both routes end in ViewDataBinding
 * methods given this layout id, and the result is cast to this class. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overloads taking one.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds R.layout.layout_air_key_card_view: a title bar with server icon, text, info arrow and
 * warning icon, and a body with the user photo and name, a SecretFieldView for the code, a
 * ProgressBar and two message texts.
 */
public abstract class LayoutAirKeyCardViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutAirKey;

  @NonNull
  public final CircleImageView layoutAirKeyIconUser;

  @NonNull
  public final LinearLayout layoutAirKeyLayoutBody;

  @NonNull
  public final LinearLayout layoutAirKeyLayoutOtp;

  @NonNull
  public final SecretFieldView layoutAirKeyLayoutOtpBody;

  @NonNull
  public final ConstraintLayout layoutAirKeyLayoutTitle;

  @NonNull
  public final ImageView layoutAirKeyLayoutTitleIconArrowInfo;

  @NonNull
  public final CircleImageView layoutAirKeyLayoutTitleIconServer;

  @NonNull
  public final ImageView layoutAirKeyLayoutTitleIconWarning;

  @NonNull
  public final TextView layoutAirKeyLayoutTitleTextTitle;

  @NonNull
  public final ProgressBar layoutAirKeyProgressBar;

  @NonNull
  public final TextView layoutAirKeyTextClickMsg;

  @NonNull
  public final TextView layoutAirKeyTextErrorMsg;

  @NonNull
  public final TextView layoutAirKeyTextUserName;

  /**
   * Fourteen views in alphabetical field order; several share a type (four TextViews, three
   * LinearLayouts, two CircleImageViews, two ImageViews), so an argument out of order compiles yet
   * wires the wrong view.
   */
  protected LayoutAirKeyCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutAirKey, CircleImageView layoutAirKeyIconUser,
      LinearLayout layoutAirKeyLayoutBody, LinearLayout layoutAirKeyLayoutOtp,
      SecretFieldView layoutAirKeyLayoutOtpBody, ConstraintLayout layoutAirKeyLayoutTitle,
      ImageView layoutAirKeyLayoutTitleIconArrowInfo,
      CircleImageView layoutAirKeyLayoutTitleIconServer,
      ImageView layoutAirKeyLayoutTitleIconWarning, TextView layoutAirKeyLayoutTitleTextTitle,
      ProgressBar layoutAirKeyProgressBar, TextView layoutAirKeyTextClickMsg,
      TextView layoutAirKeyTextErrorMsg, TextView layoutAirKeyTextUserName) {
    // All views are stored after the base constructor runs; none is checked for null here.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAirKey = layoutAirKey;
    this.layoutAirKeyIconUser = layoutAirKeyIconUser;
    this.layoutAirKeyLayoutBody = layoutAirKeyLayoutBody;
    this.layoutAirKeyLayoutOtp = layoutAirKeyLayoutOtp;
    this.layoutAirKeyLayoutOtpBody = layoutAirKeyLayoutOtpBody;
    this.layoutAirKeyLayoutTitle = layoutAirKeyLayoutTitle;
    this.layoutAirKeyLayoutTitleIconArrowInfo = layoutAirKeyLayoutTitleIconArrowInfo;
    this.layoutAirKeyLayoutTitleIconServer = layoutAirKeyLayoutTitleIconServer;
    this.layoutAirKeyLayoutTitleIconWarning = layoutAirKeyLayoutTitleIconWarning;
    this.layoutAirKeyLayoutTitleTextTitle = layoutAirKeyLayoutTitleTextTitle;
    this.layoutAirKeyProgressBar = layoutAirKeyProgressBar;
    this.layoutAirKeyTextClickMsg = layoutAirKeyTextClickMsg;
    this.layoutAirKeyTextErrorMsg = layoutAirKeyTextErrorMsg;
    this.layoutAirKeyTextUserName = layoutAirKeyTextUserName;
  }

  @NonNull
  public static LayoutAirKeyCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAirKeyCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding, typed by the explicit type
    // argument.
    return ViewDataBinding.<LayoutAirKeyCardViewBinding>inflateInternal(inflater, R.layout.layout_air_key_card_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAirKeyCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAirKeyCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the inflated view detached by passing a null parent and false for attachToRoot.
    return ViewDataBinding.<LayoutAirKeyCardViewBinding>inflateInternal(inflater, R.layout.layout_air_key_card_view, null, false, component);
  }

  @NonNull
  public static LayoutAirKeyCardViewBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAirKeyCardViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the base bind for this view with this layout's id and casts the result.
    return (LayoutAirKeyCardViewBinding)bind(component, view, R.layout.layout_air_key_card_view);
  }
}
