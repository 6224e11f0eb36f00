/*
 * Typed binding for cell_stamp_rally_image, whose only exposed view is one ImageView. The inflate
 * overloads all reach ViewDataBinding.inflateInternal with that layout id, and the bind overloads
 * reach ViewDataBinding.bind. The shorter forms add DataBindingUtil's default component.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public abstract class CellStampRallyImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView stampRallyImage;

  protected CellStampRallyImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView stampRallyImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stampRallyImage = stampRallyImage;
  }

  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every inflate route builds the same layout; with
    // attachToRoot true the new view is added to root.
    return ViewDataBinding.<CellStampRallyImageBinding>inflateInternal(inflater, R.layout.cell_stamp_rally_image, root, attachToRoot, component);
  }

  @NonNull
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellStampRallyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Suits callers that add the view themselves, because nothing is attached and no parent is
    // consulted.
    return ViewDataBinding.<CellStampRallyImageBinding>inflateInternal(inflater, R.layout.cell_stamp_rally_image, null, false, component);
  }

  public static CellStampRallyImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CellStampRallyImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view from this layout, since the result is cast to this type.
    return (CellStampRallyImageBinding)bind(component, view, R.layout.cell_stamp_rally_image);
  }
}
