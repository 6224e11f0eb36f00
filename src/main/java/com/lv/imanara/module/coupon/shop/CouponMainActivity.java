/*
 * Combines a map of nearby shops with a form of shop search conditions. Each condition row opens
 * an input screen. When that screen returns, or a new intent arrives, showCondition redraws the
 * rows from the temporary condition. The search button copies the temporary condition into the
 * current one before it opens the shop list. The map loads asynchronously: onMapReady centres it
 * on the user's location or the default one, and once the map has loaded, searchNearby fetches
 * shops around that point and rebuilds the markers and the horizontal list together.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.lv.imanara.core.base.logic.GoogleMapControl;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;
import com.talromex.ShopSearchBrandInputActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店舗（ホテル）検索：地図と周辺の店舗、検索条件（キーワード・エリア・業態・ブランド）の入力
 */
public class CouponMainActivity extends MAActivity implements OnMapReadyCallback {

    private static final String SCREEN_NAME = "店舗検索";

    /** 検索条件入力画面の結果コード */
    private static final int RESULT_KEYWORD_DETERMINED = 1;
    /**
     * These values are passed as request codes when the input screens open, and onActivityResult
     * compares the returned result code with the same values.
     */
    private static final int RESULT_PREFECTURE_AND_MUNICIPALITY_DETERMINED = 3;
    private static final int RESULT_BUSINESS_CATEGORY_DETERMINED = 5;
    private static final int RESULT_BRAND_DETERMINED = 6;

    /** 地図周辺の取得件数 */
    private static final int NEARBY_COUNT = 20;

    /**
     * Null until onMapReady. searchNearby runs only after that, through the map-loaded callback.
     */
    private GoogleMap mGoogleMap;
    private ShopSearchExecutor mShopSearchExecutor;
    /**
     * The click handler uses msg.arg1 as an index into this list, so the list must keep the order
     * it was passed to getViewList in.
     */
    private final List<Shop> mNearbyShopList = new ArrayList<>();
    private LVHorizontalScrollView mScrollView;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.coupon_main_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_list_title"));

        findViewById(R.id.search_keyword).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ShopSearchKeywordInputActivity.class), RESULT_KEYWORD_DETERMINED));
        findViewById(R.id.search_area).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ShopSearchPrefectureInputActivity.class), RESULT_PREFECTURE_AND_MUNICIPALITY_DETERMINED));
        findViewById(R.id.search_category).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ShopSearchBusinessCategoryInputActivity.class), RESULT_BUSINESS_CATEGORY_DETERMINED));
        findViewById(R.id.search_brand).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ShopSearchBrandInputActivity.class), RESULT_BRAND_DETERMINED));
        findViewById(R.id.search_button).setOnClickListener(v -> {
            // 入力中の条件を確定して一覧へ
            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
            new Logic(this).transShopList(new HashMap<>());
        });

        mScrollView = new LVHorizontalScrollView(this);
        ((LinearLayout) findViewById(R.id.search_result_layout)).addView(mScrollView);

        // Created before the map is requested, so it already exists when the map-loaded callback
        // calls searchNearby.
        mShopSearchExecutor = new ShopSearchExecutor(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shop_search_map);
        // Without the map fragment, onMapReady never runs and no nearby search happens, while the
        // condition rows still work.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        showCondition();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ブランド選択画面（PARAM_KEY_BRANDID）からの戻り
        setIntent(intent);
        showCondition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including one from a canceled input screen, leaves the rows as
        // they are.
        switch (resultCode) {
            case RESULT_KEYWORD_DETERMINED:
            case RESULT_PREFECTURE_AND_MUNICIPALITY_DETERMINED:
            case RESULT_BUSINESS_CATEGORY_DETERMINED:
            case RESULT_BRAND_DETERMINED:
                showCondition();
                break;
            default:
                break;
        }
    }

    /**
     * 入力中の検索条件を表示する
     */
    private void showCondition() {
        // The rows always show the temporary condition, and only the search button copies it into
        // the current condition.
        ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        setConditionText(R.id.search_keyword_value, condition.getKeyword(), "search_default_keyword");
        setConditionText(R.id.search_area_value, condition.getPrefectureAndMunicipalityName(), "search_default_address");
        setConditionText(R.id.search_category_value, condition.getBusinessCategoryName(), "search_default_category");
        setConditionText(R.id.search_brand_value, condition.getBrandName(), "search_default_brand");
    }

    /**
     * A null or empty value shows the default label instead; for example, an empty keyword shows
     * the text for search_default_keyword.
     */
    private void setConditionText(int id, String value, String defaultKey) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? getStr(defaultKey) : value);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        GoogleMapControl.setupGoogleMap(mGoogleMap);
        // The user's last known location comes from the User singleton and is not requested again
        // here.
        LVLocation current = User.getInstance().getCurrentLocation();
        if (current.isEmpty()) {
            // 現在地が未取得なら設定の初期位置
            current = MapUtil.getDefaultLocation();
        }
        // Zoom level 12 is fixed, so the first search range depends only on the map's on-screen
        // size at that zoom.
        GoogleMapControl.changeMapPosition(mGoogleMap, current, 12.0F);
        // 地図の範囲は地図の大きさが決まってから
        LVLocation center = current;
        // current is reassigned above, so the lambda cannot capture it; the effectively final
        // copy, center, is passed instead.
        mGoogleMap.setOnMapLoadedCallback(() -> searchNearby(center));
    }

    /**
     * 地図の中心周辺の店舗を取得してマーカーと横スクロールに表示する
     */
    private void searchNearby(LVLocation center) {
        // The visible latitude span is truncated to a long before MapUtil.getRange turns it into a
        // search range, and NEARBY_COUNT is passed as the number of shops to fetch around center.
        mShopSearchExecutor.fetch(center, MapUtil.getRange((long) GoogleMapControl.getLatitudeSpan(mGoogleMap)), null,
                NEARBY_COUNT, 0, null, null, 0L, (shops, requestId) -> {
                    // Old shops, markers and list items are cleared before the empty check, so an
                    // empty or null result leaves the map and list blank rather than stale.
                    mNearbyShopList.clear();
                    GoogleMapControl.clearMarkers(mGoogleMap);
                    mScrollView.clear();
                    if (shops == null || shops.isEmpty()) {
                        return;
                    }
                    for (Shop shop : shops) {
                        // Distance is measured from the search center, which is the default
                        // location when the user's position was unknown.
                        shop.calculateDistance(center.getLatToDouble(), center.getLonToDouble());
                        mNearbyShopList.add(shop);
                        GoogleMapControl.addMarker(mGoogleMap, new LVLocation(shop.getShopGpsLat(), shop.getShopGpsLon()), R.drawable.map_pin_selected);
                    }
                    // One item builder turns the whole shop list into views, and its handler maps
                    // a click back to a shop through msg.arg1.
                    LVHorizontalScrollViewItem item = new LVHorizontalScrollViewItem(this);
                    item.setClickHandle(new Handler(msg -> {
                        showShopDetail(mNearbyShopList.get(msg.arg1));
                        return true;
                    }));
                    mScrollView.addChildItemList(item.getViewList(mNearbyShopList));
                    mScrollView.setVisibility(View.VISIBLE);
                });
    }

    private void showShopDetail(Shop shop) {
        // The chosen shop is handed over through the User singleton, and the intent carries only
        // the RESPONSE flag.
        User.getInstance().setSelectedShopEntity(this, shop);
        Intent intent = new Intent(this, ShopDetailHtmlActivity.class);
        intent.putExtra("RESPONSE", 1);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the executor on every pause. Nothing in this class restarts it, and only the
        // map-loaded callback triggers searchNearby.
        mShopSearchExecutor.stop();
    }
}
