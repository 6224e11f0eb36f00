/*
 * Wraps the checkedin_dialog layout, exposing its message text and three buttons as final view
 * fields. Static factories either inflate the layout or attach to a view that is already inflated.
 * Every factory ends in a ViewDataBinding helper keyed by R.layout.checkedin_dialog, and each
 * overload without a component argument passes DataBindingUtil's default component.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class CheckedinDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton checkedInCouponButton;

  @NonNull
  public final TextView checkedInMessage;

  @NonNull
  public final AppCompatButton checkedInRallyButton;

  @NonNull
  public final AppCompatButton checkedInStampButton;

  /**
   * Subclasses hand in the views found in the inflated tree. The fields are final, so each one
   * keeps the same view for the whole life of the binding.
   */
  protected CheckedinDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton checkedInCouponButton, TextView checkedInMessage,
      AppCompatButton checkedInRallyButton, AppCompatButton checkedInStampButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkedInCouponButton = checkedInCouponButton;
    this.checkedInMessage = checkedInMessage;
    this.checkedInRallyButton = checkedInRallyButton;
    this.checkedInStampButton = checkedInStampButton;
  }

  @NonNull
  public static CheckedinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckedinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned binding's root view to a parent itself.
    return ViewDataBinding.<CheckedinDialogBinding>inflateInternal(inflater, R.layout.checkedin_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CheckedinDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckedinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root gets no parent layout parameters and is left
    // detached for the caller to place.
    return ViewDataBinding.<CheckedinDialogBinding>inflateInternal(inflater, R.layout.checkedin_dialog, null, false, component);
  }

  public static CheckedinDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckedinDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the layout id to build the matching binding subclass, and the cast
    // narrows the ViewDataBinding it returns to this type.
    return (CheckedinDialogBinding)bind(component, view, R.layout.checkedin_dialog);
  }
}
