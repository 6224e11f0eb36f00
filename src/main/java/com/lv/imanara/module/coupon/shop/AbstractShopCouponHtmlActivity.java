/*
 * Base for HTML shop and coupon screens that leaves keyword setup and the sending of the viewing
 * location to subclasses. onPause stops locationManager if a subclass has created one, and nothing
 * here restarts it.
 */
package com.lv.imanara.module.coupon.shop;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.view.component.LocationManager;

/**
 * 店舗・クーポン詳細（HTML）画面の基底クラス
 */
public abstract class AbstractShopCouponHtmlActivity extends MACommonResourceHtmlActivity {

    /** 表示中の店舗（クーポン） */
    protected Shop targetShopCoupon;

    /** 現在地の取得 */
    protected LocationManager locationManager;

    /**
     * HTMLに渡すキーワードを設定する
     */
    protected abstract void initHtml();

    /**
     * 現在地を取得して閲覧位置をAPIへ送信する
     *
     * @param shop 表示中の店舗
     */
    protected abstract void initSendUserLocation(Shop shop);

    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.stop();
        }
    }
}
