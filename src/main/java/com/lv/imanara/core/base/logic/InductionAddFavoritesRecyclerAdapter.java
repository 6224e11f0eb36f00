/*
 * Shows a list of Shop entries in the nearest_shop_item layout through data binding and passes the
 * tapped row's position to a ShopSelectCallback. The adapter holds the caller's list by reference
 * and reads its size and items at call time. Each bind builds an InductionAddFavoritesData from
 * the shop's company name and display distance. It also runs WovnWrapper under the "CS01" key over
 * the row.
 */
package com.lv.imanara.core.base.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.wovn.WovnWrapper;
import com.dortalor.R;
import com.dortalor.databinding.NearestShopItemBinding;

import java.util.List;

public class InductionAddFavoritesRecyclerAdapter extends RecyclerView.Adapter<InductionAddFavoritesRecyclerAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder{
        private final NearestShopItemBinding mBinding;
        ViewHolder(View itemView) {
            super(itemView);
            // Binds the view that onCreateViewHolder has already inflated, rather than inflating a
            // new one.
            mBinding = (NearestShopItemBinding) DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return mBinding;
        }

    }
    private final List<Shop> mShopList;
    private final ShopSelectCallback mCallback;

    public InductionAddFavoritesRecyclerAdapter(List<Shop> shopList, ShopSelectCallback callback) {
        mShopList = shopList;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mShopList.size();
    }

    @Override
    public InductionAddFavoritesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearest_shop_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InductionAddFavoritesRecyclerAdapter.ViewHolder holder, int position) {
        Shop shop = mShopList.get(position);
        InductionAddFavoritesData data = new InductionAddFavoritesData(shop.getCompanyName(), shop.getDistanceForPresentation());

        // When the distance is null, it is replaced with "" and its icon is hidden, so a recycled
        // row does not keep the previous shop's distance.
        if (shop.getDistanceForPresentation() != null) {
            holder.mBinding.distanceIcon.setVisibility(View.VISIBLE);
        } else {
            data.setShopDistance("");
            holder.mBinding.distanceIcon.setVisibility(View.GONE);
        }
        holder.mBinding.setShopData(data);
        holder.mBinding.nearestShopLayout.setOnClickListener((View view) -> {
            // The position is read when the row is tapped rather than when it is bound, so it
            // stays correct after items move. It is RecyclerView.NO_POSITION (-1) if the row has
            // been removed.
            mCallback.onSelected(holder.getAdapterPosition());
        });
        WovnWrapper wovnWrapper = new WovnWrapper("CS01");
        wovnWrapper.translate(holder.mBinding.nearestShopLayout);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it belongs to a position rather than to a particular shop.
        return position;
    }

    public interface ShopSelectCallback {
        void onSelected(int position);
    }
}
