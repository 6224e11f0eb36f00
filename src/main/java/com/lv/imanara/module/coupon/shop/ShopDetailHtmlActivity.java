/*
 * Shows a shop's detail page as HTML in a web view and feeds it the shop data through the
 * "shop_entity" JavaScript function, plus keywords for shop id and favorites. On each resume it
 * reads the selected shop from the User singleton, sets its distance from the stored current
 * location and pushes it to the page at once. It then asks the shop-detail API for fresher data
 * and, on an "ok" result, replaces the selected shop and pushes it again. It also requests a
 * one-shot location fix when permission allows, and sends the viewing position for that shop on a
 * background thread. The detail request is cancelled on pause.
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
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 店舗（ホテル）詳細画面
 */
public class ShopDetailHtmlActivity extends AbstractShopCouponHtmlActivity {
    /** GA計測時に使用する画面名 */
    private static final String SCREEN_NAME = "店舗詳細";

    /**
     * Overwritten by each resume and cancelled in onPause, so at most one detail request outlives
     * a resume.
     */
    private Subscription mShopDetailSubscription;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_shop_detail_title"));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sns, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the share item gets extra handling here; every item, share included, still goes on
        // to the superclass.
        if (item.getItemId() == R.id.action_share) {
            new Logic(this).showShareMenuBySelectedShopData(new HashMap<>());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAddingKeywords() {
        // Keywords are rebuilt from scratch, because initHtml clears them before adding the
        // current ones.
        initHtml();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(this.getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a shop chosen on another screen is picked up; if it is null,
        // the push, the API refresh and the location send are all skipped.
        targetShopCoupon = User.getInstance().getSelectedShopEntity(this);
        if (targetShopCoupon == null) {
            LogUtil.e("店舗情報が取得できない");
            return;
        }
        // Distance uses the location stored earlier, not the fix requested at the end of this
        // method.
        targetShopCoupon.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(),
                User.getInstance().getCurrentLocation().getLonToDouble());
        // Pushes the cached shop at once so the page has data before the API answers.
        executeJavaScriptFunction("shop_entity", targetShopCoupon.toMap());

        // 最新の店舗詳細を取得する
        mShopDetailSubscription = MaBaasApiUtil.execShopDetail(Collections.singletonList(targetShopCoupon.getShopId()),
                getWindowId(), getUserAgent(), new Observer<MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("店舗詳細の取得に失敗: " + e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiShopDetailResult result) {
                        // A null result or any stat other than "ok" leaves the cached shop on the
                        // page, and nothing is shown to the user.
                        if (result == null || !"ok".equals(result.stat)) {
                            return;
                        }
                        List<Shop> shopList = result.getShopList();
                        if (shopList != null && !shopList.isEmpty()) {
                            // Only the first entry is used, since the request lists just the one
                            // selected shop id.
                            Shop shop = shopList.get(0);
                            shop.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(),
                                    User.getInstance().getCurrentLocation().getLonToDouble());
                            // Updating both the field and the stored selection means later page
                            // loads and other screens see the fresh shop; the new object gets its
                            // own distance first.
                            targetShopCoupon = shop;
                            User.getInstance().setSelectedShopEntity(ShopDetailHtmlActivity.this, shop);
                            executeJavaScriptFunction("shop_entity", shop.toMap());
                        }
                    }
                }, e -> e);

        // Starts right after the request is issued without waiting for it, so the location is sent
        // for the shop read at the start of this method.
        initSendUserLocation(targetShopCoupon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null only before the first resume.
        if (mShopDetailSubscription != null) {
            mShopDetailSubscription.unsubscribe();
        }
    }

    @Override
    public void onWebViewLoadFinished(final WebView view, final String url) {
        super.onWebViewLoadFinished(view, url);
        // Covers a page that finishes loading after onResume has already pushed the data, so the
        // page gets the shop whichever comes first.
        if (targetShopCoupon != null) {
            executeJavaScriptFunction("shop_entity", targetShopCoupon.toMap());
        }
    }

    @Override
    protected void initHtml() {
        clearKeyWord();
        // A "RESPONSE" extra of 2 hides the up button; a missing extra defaults to 1 and keeps it.
        if (getIntent().getIntExtra("RESPONSE", 1) == 2) {
            enableToolbarUpButton(false);
        }
        Shop shop = User.getInstance().getSelectedShopEntity(this);
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // USE_FAVORITE is added only when the "favorite" module setting exists and is enabled;
        // SHOP_ID and IS_FAVORITE only when a shop is selected, IS_FAVORITE as "true" or "false".
        if (moduleSetting != null && moduleSetting.getUse()) {
            addKeyword("USE_FAVORITE", "true");
        }
        if (shop != null) {
            addKeyword("SHOP_ID", shop.getShopId());
            addKeyword("IS_FAVORITE", String.valueOf(User.getInstance().isFavoriteIn(this, shop.getShopId())));
        }
    }

    @Override
    protected void initSendUserLocation(final Shop shop) {
        // A what of -1 means no fix: it is logged and nothing is sent; otherwise obj holds the
        // Location, and a null one still sends the previously stored position.
        Handler callBackHandler = new Handler(msg -> {
            if (msg.what == -1) {
                LogUtil.e("位置情報が取得できませんでした");
                return false;
            }
            final Location location = (Location) msg.obj;
            if (location != null) {
                User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
            }
            // 店舗詳細の閲覧位置をAPIへ送信する(緯度経度のみ)
            final LVLocation current = User.getInstance().getCurrentLocation();
            // The network call runs off the main thread; the shop and the position are captured
            // before the thread starts.
            new Thread(() -> ApiConnectManager.getInstance().sendShopDetailLocation(getWindowId(), shop.getShopId(),
                    current.getLat(), current.getLon(), getUserAgent())).start();
            return false;
        });
        // Once the permission was denied no request is made, and onDenied does nothing, so in both
        // cases no location is sent.
        if (!mLocationPermissionDenied) {
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // A new LocationManager replaces the inherited one on each permitted request.
                    locationManager = new LocationManager(ShopDetailHtmlActivity.this, callBackHandler);
                    locationManager.startOnce(ShopDetailHtmlActivity.this);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }
}
