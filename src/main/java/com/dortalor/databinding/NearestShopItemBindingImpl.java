/*
 * Fills the shop name and distance TextViews from an InductionAddFavoritesData. setShopData, or
 * setVariable with BR.shopData, stores the value and sets dirty bit 0x1, while invalidateAll sets
 * bit 0x2. Either bit makes executeBindings copy the two strings into the views when a value is
 * present. The dirty word is read and cleared under the object lock.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.BR;
import com.dortalor.R;
import com.lv.imanara.core.base.logic.InductionAddFavoritesData;

public class NearestShopItemBindingImpl extends NearestShopItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; slot 0 is the root layout and slots 1 to 3 are the views
        // looked up by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shop_name, 1);
        sViewsWithIds.put(R.id.distance_icon, 2);
        sViewsWithIds.put(R.id.shop_distance, 3);
    }

    public NearestShopItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NearestShopItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.nearestShopLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops bit 0x1, which has no effect because
                // executeBindings tests both bits together.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false without storing anything, so the caller can tell the variable
        // was not taken.
        if (BR.shopData == variableId) {
            setShopData((InductionAddFavoritesData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShopData(@Nullable InductionAddFavoritesData ShopData) {
        this.mShopData = ShopData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of shopData and then asks for a rebind that pushes the new text to
        // the views.
        notifyPropertyChanged(BR.shopData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InductionAddFavoritesData shopData = mShopData;
        // Mask 0x3 covers both bits. After the constructor's invalidateAll (0x2) and a setShopData
        // (|0x1) the word is 0x3, and either bit alone also passes. A null shopData leaves the two
        // TextViews with their current text.
        if ((dirtyFlags & 0x3L) != 0 && shopData != null) {
            this.shopName.setText(shopData.getShopName());
            this.shopDistance.setText(shopData.getShopDistance());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
