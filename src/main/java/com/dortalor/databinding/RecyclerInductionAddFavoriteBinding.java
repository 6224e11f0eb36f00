/*
 * Holds a message TextView and a RecyclerView in final fields. It declares no static inflate or
 * bind helpers, so instances come from the concrete subclass constructor.
 */
package com.dortalor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerInductionAddFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final RecyclerView inductionAddFavoriteRecycler;

  protected RecyclerInductionAddFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogMessage, RecyclerView inductionAddFavoriteRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogMessage = dialogMessage;
    this.inductionAddFavoriteRecycler = inductionAddFavoriteRecycler;
  }
}
