/*
 * Shows shops in a RecyclerView by placing a cell built by ShopCouponAdapter inside a plain
 * FrameLayout for each row. Every bind rebuilds the cell from the bound shop and sends taps on the
 * row to the selection listener with that shop.
 */
package com.lv.imanara.module.coupon.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;

/**
 * 店舗クーポン一覧（RecyclerView）。セルはShopCouponAdapterと同じカードを使う
 */
public class ShopCouponListRecyclerViewAdapter extends RecyclerView.Adapter<ShopCouponListRecyclerViewAdapter.ViewHolder> {

    public interface OnShopSelectedListener {
        void onShopSelected(Shop shop);
    }

    /**
     * Kept by reference, not copied: the caller changes the list and then notifies the adapter.
     */
    private ArrayList<Shop> mShopList;
    private final OnShopSelectedListener mListener;
    private final ShopCouponAdapter mCellAdapter;

    /**
     * @param type AdapterTypeManager.TYPE_HORIZONTAL_LIST / TYPE_VERTICAL_LIST
     */
    public ShopCouponListRecyclerViewAdapter(ArrayList<Shop> shopList, OnShopSelectedListener listener, MAActivity activity, int type) {
        mShopList = shopList;
        mListener = listener;
        // One cell adapter builds the content of every row, set to window type 1.
        mCellAdapter = new ShopCouponAdapter(activity, type);
        mCellAdapter.windowType = 1; // マイクーポン
    }

    public void setCouponList(ArrayList<Shop> shopList) {
        mShopList = shopList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A bare frame lets a recycled holder take whatever cell view the shop needs.
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Shop shop = mShopList.get(position);
        FrameLayout frame = (FrameLayout) holder.itemView;
        // The previous cell goes to cancelCouponTime before removal. On a fresh holder,
        // getChildAt(0) is null.
        ShopCouponAdapter.cancelCouponTime(frame.getChildAt(0));
        frame.removeAllViews();
        View cell = mCellAdapter.getContentView(shop);
        frame.addView(cell);
        // The lambda captures this bind's shop, so a recycled row reports the shop it now shows.
        frame.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShopSelected(shop);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return mShopList == null ? 0 : mShopList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
