/*
 * Exposes four views and a bindable shop value. The concrete subclass implements setShopData,
 * which stores into mShopData, and getShopData only reads that field.
 */
package com.dortalor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lv.imanara.core.base.logic.InductionAddFavoritesData;

public abstract class NearestShopItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final LinearLayout nearestShopLayout;

  @NonNull
  public final TextView shopDistance;

  @NonNull
  public final TextView shopName;

  @Bindable
  protected InductionAddFavoritesData mShopData;

  protected NearestShopItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView distanceIcon, LinearLayout nearestShopLayout, TextView shopDistance, TextView shopName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distanceIcon = distanceIcon;
    this.nearestShopLayout = nearestShopLayout;
    this.shopDistance = shopDistance;
    this.shopName = shopName;
  }

  /**
   * Abstract so the subclass can mark its views dirty and schedule a rebind as well as store the
   * value.
   */
  public abstract void setShopData(@Nullable InductionAddFavoritesData shopData);

  @Nullable
  public InductionAddFavoritesData getShopData() {
    return mShopData;
  }
}
