/*
 * Gives code a typed handle on the activity_stamp_rally layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in
 * ViewDataBinding.bind; the overloads without a component argument supply DataBindingUtil's
 * default one. The returned object holds the layout's views in final fields set once by the
 * constructor. The content field is the binding of an included layout rather than a view.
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

public abstract class ActivityStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Binding object of an included layout; its views are its own fields.
   */
  @NonNull
  public final ContentStampRallyBinding content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CoordinatorLayout stampRallyCoordinator;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  protected ActivityStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ContentStampRallyBinding content, FloatingActionButton fab, ImageView headerImage, CoordinatorLayout stampRallyCoordinator, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.headerImage = headerImage;
    this.stampRallyCoordinator = stampRallyCoordinator;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the new view is returned unattached, and root, if given, only
    // shapes its layout parameters.
    return ViewDataBinding.<ActivityStampRallyBinding>inflateInternal(inflater, R.layout.activity_stamp_rally, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view is returned standalone.
    return ViewDataBinding.<ActivityStampRallyBinding>inflateInternal(inflater, R.layout.activity_stamp_rally, null, false, component);
  }

  public static ActivityStampRallyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStampRallyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from activity_stamp_rally.
    return (ActivityStampRallyBinding)bind(component, view, R.layout.activity_stamp_rally);
  }
}
