/*
 * Typed binding for rowdata_point_history that exposes three TextViews. The inflate overloads
 * reach ViewDataBinding.inflateInternal with that layout id, and the bind overloads reach
 * ViewDataBinding.bind. The shorter forms fill in DataBindingUtil's default component.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class RowdataPointHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView pointHistoryDate;

  @NonNull
  public final TextView pointHistoryPoint;

  @NonNull
  public final TextView pointHistoryTitle;

  /**
   * Stores the three views as given; the subclass decides which inflated view goes to which
   * parameter.
   */
  protected RowdataPointHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView pointHistoryDate, TextView pointHistoryPoint, TextView pointHistoryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pointHistoryDate = pointHistoryDate;
    this.pointHistoryPoint = pointHistoryPoint;
    this.pointHistoryTitle = pointHistoryTitle;
  }

  @NonNull
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root; with false it is returned detached, and
    // root is used only for layout parameters.
    return ViewDataBinding.<RowdataPointHistoryBinding>inflateInternal(inflater, R.layout.rowdata_point_history, root, attachToRoot, component);
  }

  @NonNull
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and no attachment, so the row comes back standalone.
    return ViewDataBinding.<RowdataPointHistoryBinding>inflateInternal(inflater, R.layout.rowdata_point_history, null, false, component);
  }

  public static RowdataPointHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowdataPointHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from rowdata_point_history for the cast to hold.
    return (RowdataPointHistoryBinding)bind(component, view, R.layout.rowdata_point_history);
  }
}
