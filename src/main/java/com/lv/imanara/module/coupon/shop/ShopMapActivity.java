/*
 * Shows one shop's position on a Google map with a pin and a route button. onResume requests the
 * map asynchronously through initLVGoogleMap, and onMapReady does the real work. It picks the shop
 * from the User singleton according to the PARAM_KEY_SHOW_MAP_TARGET extra, stores its coordinates
 * in mShopLocation, centres the map, drops a pin and wires the route button to navigate there.
 * When no shop is found, the user's current location is used instead.
 */
package com.lv.imanara.module.coupon.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.lv.imanara.core.base.logic.GoogleMapControl;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.custom.wovn.CustomWovnKt;
import com.dortalor.R;

/**
 * 店舗詳細地図画面.
 */
public class ShopMapActivity extends MAActivity implements OnMapReadyCallback {

    /**
     * SHOW_MAP_TARGET_SELECTED_SHOP:選択されている店舗の地図を表示する.
     */
    public static final String SHOW_MAP_TARGET_SELECTED_SHOP = "SHOW_MAP_TARGET_SELECTED_SHOP";

    /**
     * SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON:選択されているダウンロードクーポンの地図を表示する.
     */
    public static final String SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON = "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON";

    /**
     * SHOW_MAP_TARGET_SELECTED_CHECKPOINT:選択されているチェックポイント店舗の地図を表示する.
     */
    public static final String SHOW_MAP_TARGET_SELECTED_CHECKPOINT = "SHOW_MAP_TARGET_SELECTED_CHECKPOINT";

    /** 画面名(Google analytics). */
    private static final String SCREEN_NAME = "店舗詳細の地図";
    /** 中心位置. */
    private LVLocation mShopLocation;
    /** マップ. */
    private GoogleMap mGoogleMap;

    /** {@inheritDoc} */
    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        // Only the layout is set here; the map is requested later in onResume, which needs the map
        // fragment and route button from this layout.
        setContentView(R.layout.shop_map_activity);

        setToolbarTitleTextColor();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        super.onStart();

        // Google Analyticsにデータを転送する
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen asks the fragment for the map again
        // and onMapReady runs again.
        initLVGoogleMap();
    }

    /**
     * 地図初期化.
     */
    private void initLVGoogleMap() {
        // 地図フラグメントの取得
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.org_shop_map);
        // ルートボタンの設定
        final Button routeButton = findViewById(R.id.route);
        routeButton.setText(getStr("button_navi"));
        routeButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        // Both conditions must hold for onMapReady to run at all. In the else branch mShopLocation
        // stays null and the route button gets no click listener, because that listener is only
        // attached in onMapReady.
        if (GoogleMapControl.isGooglePlayServicesAvailable(this) && mapFragment != null) {
            // Google Play開発者サービスが利用可能な時だけ、非同期でマップを取得する
            mapFragment.getMapAsync(this);
        } else {
            // GooglePlayのユーザーチェック
            CoreUtil.checkGooglePlayServiceUser(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mGoogleMap = googleMap;

        GoogleMapControl.setupGoogleMap(mGoogleMap);
        // mLocationPermissionDenied comes from MAActivity; once it is set, no permission request
        // is made and the my-location layer stays off.
        if (!mLocationPermissionDenied) {
            // onPermitted checks mGoogleMap for null before enabling the my-location layer; a
            // denial leaves the map unchanged.
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // 位置情報使用許可済みの時だけ実行
                    if(mGoogleMap != null) {
                        GoogleMapControl.enableMyLocation(mGoogleMap);
                    }
                }
                @Override
                public void onDenied() {
                }
            });
        }

        // LVLocation情報作成
        Shop targetShop = null;
        // getExtras() is used without a null check, so the screen must be started with extras. The
        // target string decides which selection stored in User supplies the shop; a missing or
        // unknown value falls back to the selected shop, the same as
        // SHOW_MAP_TARGET_SELECTED_SHOP.
        final String showMapTarget = getIntent().getExtras().getString("PARAM_KEY_SHOW_MAP_TARGET");
        if (SHOW_MAP_TARGET_SELECTED_SHOP.equals(showMapTarget)) {
            targetShop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        } else if (SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON.equals(showMapTarget)) {
            targetShop = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        } else if (SHOW_MAP_TARGET_SELECTED_CHECKPOINT.equals(showMapTarget)) {
            targetShop = User.getInstance().getSelectedCheckPoint(getApplicationContext());
        } else {
            targetShop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        }

        // With no shop, the map centres on the user's current location held by User and the
        // toolbar title is cleared.
        if(targetShop != null) {
            mShopLocation = new LVLocation(targetShop.getShopGpsLat(), targetShop.getShopGpsLon());
            Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
            toolbar.setTitle(targetShop.getCompanyName());

            // The untranslated company name is shown first, and the translate callback later
            // replaces it, looking the toolbar up again inside the callback.
            CustomWovnKt.translate(targetShop.getCompanyName(), shopName -> {
                Toolbar toolbarTranslated = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
                toolbarTranslated.setTitle(shopName);
            });
        } else {
            mShopLocation = new LVLocation(User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon());
            Toolbar toolbar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
            toolbar.setTitle("");
        }

        GoogleMapControl.changeMapPosition(mGoogleMap, mShopLocation, 14.0F);
        GoogleMapControl.addMarker(mGoogleMap, mShopLocation, R.drawable.map_pin_selected);

        // The listener is attached only here, after mShopLocation is set, so the route button does
        // nothing until the map is ready.
        findViewById(R.id.route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreUtil.startRouteNavigation(ShopMapActivity.this , mShopLocation);
            }
        });
    }

    /**
     * インスタンスの復元をします.
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
        GoogleMapControl.clearMarkers(mGoogleMap);
    }
}
