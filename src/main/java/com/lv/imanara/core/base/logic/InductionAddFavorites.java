/*
 * Shows a one-time dialog that asks the user to pick a nearby shop as a favorite. searchShops
 * checks the gate and module settings, fetches up to four shops around the given location, and
 * passes the result to showInductionAddFavoritesDialog. That method builds a non-cancelable list
 * dialog and then clears the preference flag, so the gate fails on later calls. Tapping a row
 * calls onSelected, which adds the favorite, sends the favorites, refetches benefits and shows a
 * confirmation. Skipping, cancelling or confirming ends in the activity's showFloatingDialog, and
 * cancel stops a pending search.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;
import com.dortalor.databinding.RecyclerInductionAddFavoriteBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InductionAddFavorites implements InductionAddFavoritesRecyclerAdapter.ShopSelectCallback {
    /**
     * Boolean key read from the "opening" module setting; it is one of the three conditions in
     * shouldShowInductionAddFavoritesDialog.
     */
    private static final String SHOW_FAVORITE_INDUCTION = "show_favorite_induction";
    private static final int DISPLAY_SHOP_LIST_LIMIT = 4;
    private final MAActivity mMAActivity;
    private ShopSearchExecutor mInductionAddFavoritesShopSearchExecutor;
    /**
     * Set only when the fetched list is non-empty. onSelected indexes it by adapter position,
     * which works because the adapter's list holds the same shops in the same order.
     */
    private List<Shop> mShopList;
    private AlertDialog mAlertDialog;

    public InductionAddFavorites(MAActivity activity) {
        mMAActivity = activity;
    }

    /**
     * お気に入り誘導ダイアログを表示する場合、現在地周辺の店舗を検索してからダイアログを表示する。
     */
    public void searchShops(Location current) {
        if (shouldShowInductionAddFavoritesDialog()) {
            ModuleSettingData data = ModuleSettingManager.getInstance().getModuleSetting("favorite");
            ModuleSettingData couponData = ModuleSettingManager.getInstance().getShopCouponSearchSetting();
            // Both the favorite module and the shop coupon search setting must exist and be in
            // use. Otherwise this returns without showing anything, not even the floating dialog.
            if (data == null || ! data.getUse() || couponData == null || ! couponData.getUse()) return;

            String latitude = String.valueOf(current.getLatitude());
            String longitude = String.valueOf(current.getLongitude());
            // The span is multiplied by 1000 and truncated to int for fetch. For example, 0.0125
            // becomes 12.
            double span = ModuleSettingManager.getInstance().getShopCouponSearchSetting().getDouble("shop_search_map_default_span_longtitude");

            mInductionAddFavoritesShopSearchExecutor = new ShopSearchExecutor(mMAActivity);
            LVLocation location = new LVLocation(latitude, longitude);
            // The callback ignores the request time and sends the response list straight to the
            // dialog method.
            mInductionAddFavoritesShopSearchExecutor.fetch(location, (int) (span * 1000), ShopSearchConditionUtil.getCurrentShopSearchCondition(),
                    DISPLAY_SHOP_LIST_LIMIT, 0, null, null, System.currentTimeMillis(),
                    (shopResponse, shopSearchRequestTime) -> {
                        showInductionAddFavoritesDialog(shopResponse);
                    }
            );
        } else {
            mMAActivity.showFloatingDialog();
        }
    }

    /**
     * お気に入り誘導ダイアログ表示処理
     */
    public void showInductionAddFavoritesDialog(List<Shop> shops) {
        // The gate is checked again because this method is public and may be called without
        // searchShops.
        if (shouldShowInductionAddFavoritesDialog()) {
            RecyclerInductionAddFavoriteBinding inductionAddFavoriteBinding = (RecyclerInductionAddFavoriteBinding) DataBindingUtil.inflate(
                    LayoutInflater.from(mMAActivity),
                    R.layout.recycler_induction_add_favorite,
                    (ViewGroup) null,
                    false
            );
            inductionAddFavoriteBinding.dialogMessage.setText(mMAActivity.getStr("label_favorite_induction_message"));
            if (shops != null) {
                List<Shop> shopListForDisplay = new ArrayList<>();
                for (Shop shop : shops) {
                    // Distances are measured from the User's current location, not from the
                    // location passed to searchShops.
                    shop.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble());
                    shopListForDisplay.add(shop);
                }

                if (shopListForDisplay.size() > 0) {
                    inductionAddFavoriteBinding.inductionAddFavoriteRecycler.setLayoutManager(new LinearLayoutManager(mMAActivity));
                    inductionAddFavoriteBinding.inductionAddFavoriteRecycler.setAdapter(
                            new InductionAddFavoritesRecyclerAdapter(shopListForDisplay, InductionAddFavorites.this)
                    );
                    // mShopList stays null when no shops came back. The positive button label
                    // below depends on this.
                    mShopList = shops;
                }
            }
            // When shops are listed, the map button is labelled as choosing another shop rather
            // than choosing one.
            mAlertDialog = new AlertDialog.Builder(mMAActivity)
                    .setTitle(mMAActivity.getStr("dlg_favorite_induction_title"))
                    .setPositiveButton((mShopList != null && mShopList.size() > 0) ? mMAActivity.getStr("label_favorite_induction_select_other_from_map") : mMAActivity.getStr("label_favorite_induction_select_from_map"), (dialog, which) -> {
                        (new Logic(mMAActivity)).transMap(new HashMap<String, String>() {
                            {
                                put("From", "InductionAddFavorites");
                            }
                        });
                    })
                    .setNegativeButton(mMAActivity.getStr("button_cancel"), (dialog, which) -> {
                        dialog.dismiss();
                        mMAActivity.showFloatingDialog();
                    })
                    .setView(inductionAddFavoriteBinding.getRoot())
                    .setCancelable(false)
                    .create();
            mAlertDialog.show();
            // Clearing the flag after showing makes shouldShowInductionAddFavoritesDialog return
            // false from now on, so the prompt appears at most once.
            setShowInductionAddFavoritesDialog(false);
        } else {
            mMAActivity.showFloatingDialog();
        }
    }

    public boolean shouldShowInductionAddFavoritesDialog() {
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("opening");
        boolean isSettingOn = moduleSetting.getBoolean(SHOW_FAVORITE_INDUCTION);
        boolean isRegisteringFavorites = User.getInstance().isRegisteringFavorites(mMAActivity);
        boolean isShowInductionAddFavoritesDialog = PreferencesManager.isShowInductionAddFavoritesDialog();

        // All three must hold: the setting is on, the user is not already registering favorites,
        // and the stored flag is still set.
        return isSettingOn && !isRegisteringFavorites && isShowInductionAddFavoritesDialog;
    }

    private void setShowInductionAddFavoritesDialog(boolean isShow) {
        PreferencesManager.setShowFavoriteDialog(isShow);
    }

    public void cancel() {
        if (mInductionAddFavoritesShopSearchExecutor != null) {
            mInductionAddFavoritesShopSearchExecutor.stop();
        }
    }

    @Override
    public void onSelected(int position) {
        // The position comes from the adapter row and indexes mShopList directly.
        LogUtil.e("追加する店舗ID:" + mShopList.get(position).getShopId());
        User.getInstance().addFavorite(mMAActivity.getApplicationContext(), mShopList.get(position).getShopId());
        // The Handler callback runs when the favorite-shop send reports back. Only then are
        // benefits refetched and the local favorite list updated.
        User.getInstance().sendCurrentFavoriteShops(mMAActivity.getWindowId(), mMAActivity.getApplicationContext(), new Handler((Message msg) -> {
            BenefitRepositoryImpl.getInstance(mMAActivity).fetchAll(success -> {
                List<Map<String, Object>> favoriteShopMapList = new ArrayList<>();
                Map<String, Object> favoriteShopMap = new HashMap<>();
                Shop shop = mShopList.get(position);
                shop.setShopImage(shop.getShopImage());
                Map<String, Object> shopEntity = shop.toMap();
                shopEntity.put("shop_image", shop.getShopImage());
                favoriteShopMap.put("shop_entity", shopEntity);
                favoriteShopMapList.add(favoriteShopMap);
                // Replaces the favorite shop map list with a one-entry list that holds only the
                // chosen shop's map, including its image.
                User.getInstance().setFavoriteShopMapList(favoriteShopMapList, false);
                if (mMAActivity instanceof TopActivity) {
                    ((TopActivity) mMAActivity).sendSelectedFavoriteShop();
                }
                PreferencesManager.setLastAppBenefitsUpdateDate(null);
                DialogUtil.showOKDialog(mMAActivity, mMAActivity.getStr("dlg_favorite_reg_ok"), (dialog, which) -> {
                    dialog.dismiss();
                    mMAActivity.showFloatingDialog();
                });
            }, mMAActivity);
            // Returning true tells the Handler that the message was handled.
            return true;
        }), CoreUtil.getUserAgent(mMAActivity));
        // The selection dialog closes right away, before the asynchronous send completes. The
        // confirmation and floating dialog appear later from the callback.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
