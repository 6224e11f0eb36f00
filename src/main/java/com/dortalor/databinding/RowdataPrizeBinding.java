/*
 * Typed binding for rowdata_prize whose final fields expose six views: a ProgressBar, a Button, an
 * ImageView and three TextViews. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.rowdata_prize, and each bind overload ends in ViewDataBinding.bind. The overloads
 * without a component argument pass DataBindingUtil's default component, so both members of each
 * pair do the same work.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class RowdataPrizeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar imageLoadProgress;

  @NonNull
  public final TextView prizeCloseDate;

  @NonNull
  public final Button prizeExchangeButton;

  @NonNull
  public final ImageView prizeImage;

  @NonNull
  public final TextView prizeText;

  @NonNull
  public final TextView prizeTitle;

  /**
   * The subclass relies on this parameter order when it passes array slots 1 to 6.
   */
  protected RowdataPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar imageLoadProgress, TextView prizeCloseDate, Button prizeExchangeButton, ImageView prizeImage, TextView prizeText, TextView prizeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageLoadProgress = imageLoadProgress;
    this.prizeCloseDate = prizeCloseDate;
    this.prizeExchangeButton = prizeExchangeButton;
    this.prizeImage = prizeImage;
    this.prizeText = prizeText;
    this.prizeTitle = prizeTitle;
  }

  @NonNull
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the row is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<RowdataPrizeBinding>inflateInternal(inflater, R.layout.rowdata_prize, root, attachToRoot, component);
  }

  @NonNull
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached row with no parent and leaves placement to the caller.
    return ViewDataBinding.<RowdataPrizeBinding>inflateInternal(inflater, R.layout.rowdata_prize, null, false, component);
  }

  public static RowdataPrizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowdataPrizeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from rowdata_prize.
    return (RowdataPrizeBinding)bind(component, view, R.layout.rowdata_prize);
  }
}
