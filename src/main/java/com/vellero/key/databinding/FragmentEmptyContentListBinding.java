/*
 * Holds typed references to the fragment_empty_content_list views: a FrameLayout container, a
 * SwipeRefreshLayout, a RecyclerView list and a TextView. It also supplies the binding's static
 * factories. The default-component overloads forward to deprecated overloads, which call
 * ViewDataBinding's inflateInternal or inherited bind with this layout and return the result as
 * this type. The protected constructor is used by FragmentEmptyContentListBindingImpl, which
 * resolves all four views from the inflated hierarchy.
 */
package com.vellero.key.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellero.key.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class FragmentEmptyContentListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout authenticatorEmptyContentContainer;

  @NonNull
  public final RecyclerView authenticatorEmptyContentList;

  @NonNull
  public final SwipeRefreshLayout authenticatorEmptyContentSwipeRefresh;

  @NonNull
  public final TextView authenticatorEmptyContentTextEmpty;

  // The four views are assigned once, in parameter order. The component, root and local field
  // count go to ViewDataBinding as given.
  protected FragmentEmptyContentListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout authenticatorEmptyContentContainer,
      RecyclerView authenticatorEmptyContentList,
      SwipeRefreshLayout authenticatorEmptyContentSwipeRefresh,
      TextView authenticatorEmptyContentTextEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authenticatorEmptyContentContainer = authenticatorEmptyContentContainer;
    this.authenticatorEmptyContentList = authenticatorEmptyContentList;
    this.authenticatorEmptyContentSwipeRefresh = authenticatorEmptyContentSwipeRefresh;
    this.authenticatorEmptyContentTextEmpty = authenticatorEmptyContentTextEmpty;
  }

  @NonNull
  public static FragmentEmptyContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the inflated view's layout parameters. The view is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmptyContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEmptyContentListBinding>inflateInternal(inflater, R.layout.fragment_empty_content_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmptyContentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmptyContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is returned without a parent, so the caller is responsible for adding it to a
    // container.
    return ViewDataBinding.<FragmentEmptyContentListBinding>inflateInternal(inflater, R.layout.fragment_empty_content_list, null, false, component);
  }

  @NonNull
  public static FragmentEmptyContentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmptyContentListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // With the component first, this reaches the inherited ViewDataBinding.bind using the
    // fragment_empty_content_list layout resource.
    return (FragmentEmptyContentListBinding)bind(component, view, R.layout.fragment_empty_content_list);
  }
}
