/*
 * Wraps the content_stamp_card layout. It exposes twenty-six of its views as final fields: text
 * views for counts, terms, dates and notices, a progress bar with its min and max labels, a table
 * of stamp images, prize layouts, two buttons, and the layouts and images for the case with no
 * stamp cards. Instances come only from the static inflate and bind factories, which go through
 * ViewDataBinding with R.layout.content_stamp_card. A subclass supplies the concrete views through
 * the protected constructor.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout;
import com.dortalor.R;

public abstract class ContentStampCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView congratulationImage;

  @NonNull
  public final ImageView congratulationImage2;

  @NonNull
  public final TextView currentNumberOfStampCardValue;

  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView maxNumberOfStampCardValue;

  @NonNull
  public final TextView noStampCardsDescription;

  @NonNull
  public final ImageView noStampCardsImage;

  /**
   * Typed as the core module's FixedAspectRateFrameLayout rather than a platform view, so the
   * layout's element at this id must be that class.
   */
  @NonNull
  public final FixedAspectRateFrameLayout noStampCardsImageFrame;

  @NonNull
  public final LinearLayout noStampCardsLayout;

  @NonNull
  public final TextView noStampCardsTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final TextView stampCardCollectableTerm;

  @NonNull
  public final TextView stampCardCompletedCount;

  @NonNull
  public final LinearLayout stampCardExistsLayout;

  @NonNull
  public final TextView stampCardExpireDate;

  @NonNull
  public final TextView stampCardNotice;

  @NonNull
  public final TextView stampCardOverviewHeader;

  @NonNull
  public final ProgressBar stampCardProgressBar;

  @NonNull
  public final TextView stampCardProgresssBarMaxLabel;

  @NonNull
  public final TextView stampCardProgresssBarMinLabel;

  @NonNull
  public final Button stampExplainButton;

  /**
   * A TableLayout here, whereas the rally binding declares a field with the same name as a
   * LinearLayout. Code written for one screen's field does not carry over to the other's.
   */
  @NonNull
  public final TableLayout stampImagesTableLayout;

  @NonNull
  public final RelativeLayout stampProgressBarLayout;

  /**
   * Views arrive in one fixed positional order that matches the field list. Many parameters share
   * the TextView or LinearLayout type, so swapping two arguments still compiles but wires the
   * wrong views to the fields.
   */
  protected ContentStampCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView congratulationImage, ImageView congratulationImage2,
      TextView currentNumberOfStampCardValue, LinearLayout loadingProgressLayout,
      TextView maxNumberOfStampCardValue, TextView noStampCardsDescription,
      ImageView noStampCardsImage, FixedAspectRateFrameLayout noStampCardsImageFrame,
      LinearLayout noStampCardsLayout, TextView noStampCardsTips, LinearLayout prizesBaseLayout,
      TextView prizesIndexText, LinearLayout prizesLayout, Button squareCheckInButton,
      TextView stampCardCollectableTerm, TextView stampCardCompletedCount,
      LinearLayout stampCardExistsLayout, TextView stampCardExpireDate, TextView stampCardNotice,
      TextView stampCardOverviewHeader, ProgressBar stampCardProgressBar,
      TextView stampCardProgresssBarMaxLabel, TextView stampCardProgresssBarMinLabel,
      Button stampExplainButton, TableLayout stampImagesTableLayout,
      RelativeLayout stampProgressBarLayout) {
    // The base class receives the binding component, the root view and the count of observed local
    // fields before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.congratulationImage = congratulationImage;
    this.congratulationImage2 = congratulationImage2;
    this.currentNumberOfStampCardValue = currentNumberOfStampCardValue;
    this.loadingProgressLayout = loadingProgressLayout;
    this.maxNumberOfStampCardValue = maxNumberOfStampCardValue;
    this.noStampCardsDescription = noStampCardsDescription;
    this.noStampCardsImage = noStampCardsImage;
    this.noStampCardsImageFrame = noStampCardsImageFrame;
    this.noStampCardsLayout = noStampCardsLayout;
    this.noStampCardsTips = noStampCardsTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampCardCollectableTerm = stampCardCollectableTerm;
    this.stampCardCompletedCount = stampCardCompletedCount;
    this.stampCardExistsLayout = stampCardExistsLayout;
    this.stampCardExpireDate = stampCardExpireDate;
    this.stampCardNotice = stampCardNotice;
    this.stampCardOverviewHeader = stampCardOverviewHeader;
    this.stampCardProgressBar = stampCardProgressBar;
    this.stampCardProgresssBarMaxLabel = stampCardProgresssBarMaxLabel;
    this.stampCardProgresssBarMinLabel = stampCardProgresssBarMinLabel;
    this.stampExplainButton = stampExplainButton;
    this.stampImagesTableLayout = stampImagesTableLayout;
    this.stampProgressBarLayout = stampProgressBarLayout;
  }

  @NonNull
  public static ContentStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, so callers
    // that need no custom component use this path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. When it is false, root is used
    // only to size the layout parameters.
    return ViewDataBinding.<ContentStampCardBinding>inflateInternal(inflater, R.layout.content_stamp_card, root, attachToRoot, component);
  }

  @NonNull
  public static ContentStampCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent to attach to, so the two-argument overload below inflates with a null root and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStampCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, layout parameters declared on the root element of content_stamp_card
    // cannot be resolved against a container.
    return ViewDataBinding.<ContentStampCardBinding>inflateInternal(inflater, R.layout.content_stamp_card, null, false, component);
  }

  public static ContentStampCardBinding bind(@NonNull View view) {
    // Builds a binding over a view tree that already exists, for example one inflated by an
    // activity, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentStampCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding subclass to create for the view, and the cast
    // narrows the result to this type.
    return (ContentStampCardBinding)bind(component, view, R.layout.content_stamp_card);
  }
}
