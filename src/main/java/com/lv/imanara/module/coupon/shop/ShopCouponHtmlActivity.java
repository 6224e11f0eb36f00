/*
 * Shows a downloaded, time-limited shop coupon on an HTML screen. Each time the screen resumes, it
 * reloads the selected coupon from the User singleton, computes its distance, tells the API the
 * coupon was viewed, marks it started when due, and passes the shop data to the page through
 * JavaScript. It then asks for a location fix, and a handler sends either that fix or the stored
 * location to the API. The share menu item appears only when a coupon is selected and the share
 * setting allows it.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.HashMap;

/**
 * クーポン詳細画面
 */
public class ShopCouponHtmlActivity extends AbstractShopCouponHtmlActivity {
    /** GA計測時に使用する画面名 */
    private static final String SCREEN_NAME = "時限クーポンDL済";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_shop_coupon_title"));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sns, menu);
        // The item's visibility is decided each time the menu is built, by
        // isNeedSnsMyCouponButton.
        menu.findItem(R.id.action_share).setVisible(isNeedSnsMyCouponButton());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // SNSボタン
        if (item.getItemId() == R.id.action_share) {
            Logic logic = new Logic(this);
            // The share request is given an empty map; the event then still falls through to the
            // superclass, so it is not consumed here.
            logic.showShareMenuBySelectedDownloadedCouponData(new HashMap<>());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAddingKeywords() {
        // Keywords come only from initHtml, so every time the base class asks for them the set is
        // cleared and rebuilt.
        initHtml();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every onStart, so coming back to the screen counts as a new screen view.
        GoogleAnalyticsUtil.sendScreen(this.getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The coupon is reloaded on every resume, so a selection changed elsewhere is picked up
        // here.
        targetShopCoupon = User.getInstance().getSelectedDownloadedCoupon(this.getApplicationContext());
        if (targetShopCoupon != null) {
            // Distance uses the stored location; a fresh fix from initSendUserLocation arrives
            // only later, through the handler.
            targetShopCoupon.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(),
                    User.getInstance().getCurrentLocation().getLonToDouble()); // 現在地
            // クーポンの閲覧をAPIへ通知
            ApiConnectManager.getInstance().incViewCoupon(getWindowId(), this, targetShopCoupon.getCouponId());

            // クーポン開始フラグを設定
            if (!MADateTimeUtil
                    .isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(targetShopCoupon.getCouponFrom()))) {
                // A start time at or before now sets the flag; a future start time leaves the flag
                // as it was.
                targetShopCoupon.setCouponStarted(true);
            }
            // 店舗INFOを共通リソースに渡す
            deliverShopEntityToCommonResource(targetShopCoupon);

            // 位置情報アップデート
            initSendUserLocation(targetShopCoupon);

        } else {
            // With no coupon, nothing is sent or delivered; a later page-load callback passes
            // null, which deliverShopEntityToCommonResource ignores.
            LogUtil.e("店舗情報が取得できない");
        }
    }

    /**
     * 店舗INFOを共通リソースに渡す
     * @param shop 店舗
     */
    private void deliverShopEntityToCommonResource(final Shop shop) {
        if (shop != null) {
            // 共通リソースに注入
            executeJavaScriptFunction("shop_entity", shop.toMap());
        }
    }

    @Override
    public void onWebViewLoadFinished(final WebView view, final String url) {
        super.onWebViewLoadFinished(view, url);
        // The entity is injected again after the page finishes loading, so the page has it even if
        // the call made in onResume came too early.
        deliverShopEntityToCommonResource(targetShopCoupon);
    }

    @Override
    protected void initHtml() {
        LogUtil.d("ShopCouponHtmlActivity : initHtml : start");

        // Clearing first keeps repeated calls from piling up keywords.
        clearKeyWord(); // キーワードをクリア
        // A missing extra defaults to 1; only the value 2 turns off the toolbar up button.
        int requestCode = getIntent().getIntExtra("RESPONSE", 1);
        if (requestCode == 2) {
            enableToolbarUpButton(false);
        }
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // When the favorite module is missing or unused, USE_FAVORITE is left out rather than set
        // to "false".
        if (moduleSetting != null && moduleSetting.getUse()) {
            addKeyword("USE_FAVORITE", "true");
        }
        addKeyword("LABEL_BARCODE_NOTICE", LiteralManager.getInstance().getStr("label_coupon_barcode_image_notice"));
    }


    /**
     * No location is requested once permission has been denied before, so no location is sent to
     * the API in that case.
     */
    @Override
    protected void initSendUserLocation(final Shop shop) {
        Handler callBackHandler = new Handler(msg -> {
            // 処理に失敗したパターン
            if (msg.what == -1) {
                // A failed lookup (what == -1) is only logged, and no location is sent.
                LogUtil.e("位置情報が取得できませんでした");
                return false;
            }

            final Location location = (Location) msg.obj;
            // The API is called on a new thread, and the fix is also saved as the user's current
            // location; with no fix, the stored latitude and longitude strings are sent instead.
            if (location != null) {
                // 取得した現在位置をAPIへ送信する(緯度経度のみ)
                new Thread(
                        () ->
                            ApiConnectManager.getInstance()
                                    .sendShopCouponDetailLocation(getWindowId(), shop.getShopId(),
                                            shop.getCouponId(), String.valueOf(location.getLatitude()),
                                            String.valueOf(location.getLongitude()), getUserAgent()
                                    )
                ).start();
                // ユーザーの現在地を指定の緯度経度にセット
                User.getInstance().setCurrentLocation(
                        new LVLocation(location.getLatitude(), location.getLongitude()));
            } else {
                // 保持しているユーザーの位置情報をAPIへ送信する(緯度経度のみ)
                new Thread(
                        () -> ApiConnectManager.getInstance()
                            .sendShopCouponDetailLocation(getWindowId(), shop.getShopId(),
                                    shop.getCouponId(),
                                    User.getInstance().getCurrentLocation().getLat(),
                                    User.getInstance().getCurrentLocation().getLon(),
                                    getUserAgent()
                            )
                ).start();
            }
            return false;
        });

        // 過去に位置情報の取得が拒否されている場合は、なにもしない
        if (!mLocationPermissionDenied) {
            // 権限が許可されていれば位置情報を取得
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // Each grant makes a new LocationManager, which replaces the field, and it
                    // reports back through callBackHandler.
                    locationManager = new LocationManager(ShopCouponHtmlActivity.this, callBackHandler);
                    locationManager.startOnce(ShopCouponHtmlActivity.this);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * SNSボタン表示判定
     * @return true:表示, false:非表示
     */
    private boolean isNeedSnsMyCouponButton() {
        // Reads the selected coupon directly instead of targetShopCoupon, which onResume may not
        // have set yet.
        Shop shop = User.getInstance().getSelectedDownloadedCoupon(this.getApplicationContext());
        ModuleSettingData snsSetting = ModuleSettingManager.getInstance().getModuleSetting("share");
        boolean isNeed;
        if (shop != null) {
            // Sharing is shown only when a coupon is selected and use_shop_coupon_share is true;
            // with no coupon it is always hidden.
            isNeed = snsSetting.getBoolean("use_shop_coupon_share");
        } else {
            isNeed = false;
        }
        return isNeed;
    }

}
