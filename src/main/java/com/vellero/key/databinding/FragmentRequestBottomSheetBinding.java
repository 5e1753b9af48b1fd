/*
 * Typed binding for the fragment_request_bottom_sheet layout, holding eight views: an app icon,
 * accept and cancel buttons, a server-name ConstraintLayout, a fields RecyclerView and date, type
 * and user-name texts. Each inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id. Each bind overload ends in the base bind with the same id, and the result is cast to
 * this class. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vellero.key.R;

public abstract class FragmentRequestBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView requestBottomSheetIconAppName;

  @NonNull
  public final Button requestBottomSheetLayoutAccept;

  @NonNull
  public final Button requestBottomSheetLayoutCancel;

  @NonNull
  public final ConstraintLayout requestBottomSheetLayoutServerName;

  @NonNull
  public final RecyclerView requestBottomSheetListFields;

  @NonNull
  public final TextView requestBottomSheetTextDate;

  @NonNull
  public final TextView requestBottomSheetTextType;

  @NonNull
  public final TextView requestBottomSheetTextUserName;

  /**
   * Views arrive in the order of this parameter list, which is alphabetical by field name and
   * differs from their slot numbers in the subclass; because accept and cancel are both Buttons
   * and three views are TextViews, an argument out of order still compiles but assigns the wrong
   * view to a field.
   */
  protected FragmentRequestBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView requestBottomSheetIconAppName, Button requestBottomSheetLayoutAccept,
      Button requestBottomSheetLayoutCancel, ConstraintLayout requestBottomSheetLayoutServerName,
      RecyclerView requestBottomSheetListFields, TextView requestBottomSheetTextDate,
      TextView requestBottomSheetTextType, TextView requestBottomSheetTextUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.requestBottomSheetIconAppName = requestBottomSheetIconAppName;
    this.requestBottomSheetLayoutAccept = requestBottomSheetLayoutAccept;
    this.requestBottomSheetLayoutCancel = requestBottomSheetLayoutCancel;
    this.requestBottomSheetLayoutServerName = requestBottomSheetLayoutServerName;
    this.requestBottomSheetListFields = requestBottomSheetListFields;
    this.requestBottomSheetTextDate = requestBottomSheetTextDate;
    this.requestBottomSheetTextType = requestBottomSheetTextType;
    this.requestBottomSheetTextUserName = requestBottomSheetTextUserName;
  }

  @NonNull
  public static FragmentRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; with attachToRoot true the inflated view is added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRequestBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_request_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as parent and false for attachToRoot, so the returned root view is left
    // detached.
    return ViewDataBinding.<FragmentRequestBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_request_bottom_sheet, null, false, component);
  }

  @NonNull
  public static FragmentRequestBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRequestBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRequestBottomSheetBinding)bind(component, view, R.layout.fragment_request_bottom_sheet);
  }
}
