/*
 * Wraps the content_stamp_rally layout. It exposes nineteen views as final fields: texts for
 * remaining checkpoints, completed count, collectable term, expiry date and notice, a container of
 * stamp images, prize layouts, two buttons, and layouts and images for the case with no rally. The
 * static inflate and bind factories are the entry points, each resolving to ViewDataBinding with
 * R.layout.content_stamp_rally. A subclass passes the concrete views into the protected
 * constructor.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout;
import com.dortalor.R;

public abstract class ContentStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView noStampRallyDescription;

  @NonNull
  public final ImageView noStampRallyImage;

  /**
   * Must be the core module's FixedAspectRateFrameLayout in the layout, since the field is
   * declared with that class.
   */
  @NonNull
  public final FixedAspectRateFrameLayout noStampRallyImageFrame;

  @NonNull
  public final LinearLayout noStampRallyLayout;

  @NonNull
  public final TextView noStampRallyTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final Button stampExplainButton;

  /**
   * A LinearLayout despite the table-like name, unlike the TableLayout field of the same name in
   * the stamp card binding.
   */
  @NonNull
  public final LinearLayout stampImagesTableLayout;

  @NonNull
  public final TextView stampRallyCollectableTerm;

  @NonNull
  public final TextView stampRallyCompletedCount;

  @NonNull
  public final LinearLayout stampRallyExistsLayout;

  @NonNull
  public final TextView stampRallyExpireDate;

  @NonNull
  public final TextView stampRallyNotice;

  @NonNull
  public final TextView stampRallyOverviewHeader;

  @NonNull
  public final TextView stampRallyRemainCheckpoints;

  /**
   * The nineteen views are positional, and many share a type, so reordering arguments compiles but
   * assigns the wrong views to the fields.
   */
  protected ContentStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingProgressLayout, TextView noStampRallyDescription,
      ImageView noStampRallyImage, FixedAspectRateFrameLayout noStampRallyImageFrame,
      LinearLayout noStampRallyLayout, TextView noStampRallyTips, LinearLayout prizesBaseLayout,
      TextView prizesIndexText, LinearLayout prizesLayout, Button squareCheckInButton,
      Button stampExplainButton, LinearLayout stampImagesTableLayout,
      TextView stampRallyCollectableTerm, TextView stampRallyCompletedCount,
      LinearLayout stampRallyExistsLayout, TextView stampRallyExpireDate,
      TextView stampRallyNotice, TextView stampRallyOverviewHeader,
      TextView stampRallyRemainCheckpoints) {
    // The base class takes the component, the root and the observed-field count before the view
    // fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgressLayout = loadingProgressLayout;
    this.noStampRallyDescription = noStampRallyDescription;
    this.noStampRallyImage = noStampRallyImage;
    this.noStampRallyImageFrame = noStampRallyImageFrame;
    this.noStampRallyLayout = noStampRallyLayout;
    this.noStampRallyTips = noStampRallyTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampExplainButton = stampExplainButton;
    this.stampImagesTableLayout = stampImagesTableLayout;
    this.stampRallyCollectableTerm = stampRallyCollectableTerm;
    this.stampRallyCompletedCount = stampRallyCompletedCount;
    this.stampRallyExistsLayout = stampRallyExistsLayout;
    this.stampRallyExpireDate = stampRallyExpireDate;
    this.stampRallyNotice = stampRallyNotice;
    this.stampRallyOverviewHeader = stampRallyOverviewHeader;
    this.stampRallyRemainCheckpoints = stampRallyRemainCheckpoints;
  }

  @NonNull
  public static ContentStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree joins root. Otherwise root only shapes the layout
    // parameters and the caller attaches the view.
    return ViewDataBinding.<ContentStampRallyBinding>inflateInternal(inflater, R.layout.content_stamp_rally, root, attachToRoot, component);
  }

  @NonNull
  public static ContentStampRallyBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, which leads to inflation with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStampRallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root element's layout parameters are not resolved against any
    // container.
    return ViewDataBinding.<ContentStampRallyBinding>inflateInternal(inflater, R.layout.content_stamp_rally, null, false, component);
  }

  public static ContentStampRallyBinding bind(@NonNull View view) {
    // Binds a view tree that was already inflated elsewhere instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentStampRallyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library pick the matching binding class, and the cast narrows the
    // result to this type.
    return (ContentStampRallyBinding)bind(component, view, R.layout.content_stamp_rally);
  }
}
