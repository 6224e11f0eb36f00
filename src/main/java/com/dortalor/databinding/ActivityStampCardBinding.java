/*
 * Typed entry point for the activity_stamp_card layout. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in
 * ViewDataBinding.bind. The shorter forms add DataBindingUtil's default component. The returned
 * binding exposes the layout's views as final fields, filled once by the constructor.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class ActivityStampCardBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * This is not a view but the binding of the included content_stamp_card layout, and its views
   * are that object's own fields.
   */
  @NonNull
  public final ContentStampCardBinding content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CoordinatorLayout stampCardCoordinator;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Stores the views as given; the subclass picks the array slot that feeds each argument.
   */
  protected ActivityStampCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ContentStampCardBinding content, FloatingActionButton fab, ImageView headerImage, CoordinatorLayout stampCardCoordinator, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.headerImage = headerImage;
    this.stampCardCoordinator = stampCardCoordinator;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new view is
    // returned unattached.
    return ViewDataBinding.<ActivityStampCardBinding>inflateInternal(inflater, R.layout.activity_stamp_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStampCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and no attachment, so the caller places the returned root view itself.
    return ViewDataBinding.<ActivityStampCardBinding>inflateInternal(inflater, R.layout.activity_stamp_card, null, false, component);
  }

  public static ActivityStampCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStampCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_stamp_card.
    return (ActivityStampCardBinding)bind(component, view, R.layout.activity_stamp_card);
  }
}
